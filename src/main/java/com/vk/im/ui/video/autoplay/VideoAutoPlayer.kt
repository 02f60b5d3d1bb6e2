package com.vk.im.ui.video.autoplay

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.libvideo.autoplay.AutoPlay
import com.vk.libvideo.autoplay.AutoPlayProvider
import com.vk.libvideo.autoplay.delegate.AutoPlayDelegate
import com.vk.libvideo.autoplay.strategy.OnScreenPlayStrategy

/**
 * Plays one video or GIF of a message list at a time: after each scroll and layout, when the
 * [strategy] picks another among the items on screen, that one plays and the one before pauses.
 */
class VideoAutoPlayer(private val provider: AutoPlayProvider, private val strategy: OnScreenPlayStrategy) {

    /** A list adapter that gives the attach shown at a position. */
    interface AttachAdapter {
        fun getAttach(position: Int): com.vk.im.engine.models.attaches.Attach?
    }

    /** An item's player controls. */
    interface Controller {
        fun getDelegate(): AutoPlayDelegate
    }

    private var playing: AutoPlay? = null

    fun start() {
        val recyclerView = provider.provideRecyclerView() ?: return
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = update()
        })
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener { update() }
    }

    fun update() {
        val layoutManager = provider.provideRecyclerView()?.layoutManager as? LinearLayoutManager ?: return
        val first = layoutManager.findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return
        val last = layoutManager.findLastVisibleItemPosition()
        val now = strategy.findPlayableNow(provider, first, last - first)?.autoPlay
        if (now === playing) return
        playing?.pause()
        playing = now
        now?.play()
    }

    fun stop() {
        playing?.pause()
        playing = null
    }
}
