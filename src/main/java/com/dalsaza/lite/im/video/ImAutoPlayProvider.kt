/*
 * Feeds a RecyclerView's items to the autoplay library. Positions equal adapter positions, the
 * count comes from the adapter, and each AutoPlay is built by the factory from the adapter's
 * attach.
 */
package com.dalsaza.lite.im.video

import androidx.recyclerview.widget.RecyclerView
import com.vk.im.ui.video.autoplay.VideoAutoPlayer
import com.vk.libvideo.autoplay.AutoPlay
import com.vk.libvideo.autoplay.AutoPlayProvider
import com.vk.stat.scheme.SchemeStat
import java.util.Locale

class ImAutoPlayProvider(
        private val recyclerView: RecyclerView,
        private val autoplayFactory: ImAutoplayFactory
) : AutoPlayProvider {

    override fun provideRecyclerView(): RecyclerView {
        return recyclerView
    }

    override fun getAdapterOffset(): Int {
        return 0
    }

    override fun getItemCount(): Int {
        return recyclerView.adapter?.itemCount ?: 0
    }

    override fun getAutoPlay(position: Int): AutoPlay? {
        // An adapter that isn't a VideoAutoPlayer.AttachAdapter gives no autoplay at any position.
        val attachAdapter = recyclerView.adapter as? VideoAutoPlayer.AttachAdapter ?: return null
        val attach = attachAdapter.getAttach(position)
        return autoplayFactory.create(attach)
    }

    /**
     * The argument is ignored; the result is always the IM screen name in lower case, "im".
     */
    fun getScreenName(i: Int): String {
        return SchemeStat.EventScreen.IM.name.toLowerCase(Locale.US)
    }
}
