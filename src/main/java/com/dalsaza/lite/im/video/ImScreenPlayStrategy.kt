/*
 * Chooses which autoplay item in the IM list plays now. findPlayableNow walks positions from
 * offset + step down to offset and returns the first playable item whose view is more than 90%
 * visible. computeOffset just advances the offset by step, whatever the direction.
 */
package com.dalsaza.lite.im.video

import com.vk.libvideo.VideoUI
import com.vk.libvideo.autoplay.AutoPlayNow
import com.vk.libvideo.autoplay.AutoPlayProvider
import com.vk.libvideo.autoplay.RecyclerViewProvider
import com.vk.libvideo.autoplay.strategy.OnScreenPlayStrategy
import com.vk.libvideo.autoplay.strategy.VisibilityCalculator

object ImScreenPlayStrategy : OnScreenPlayStrategy {

    private val visibilityCalculator = VisibilityCalculator

    override fun computeOffset(offset: Int, step: Int, downToTop: Boolean): Int {
        return offset + step
    }

    override fun findPlayableNow(provider: AutoPlayProvider?, offset: Int, step: Int): AutoPlayNow? {
        if (provider == null) return null
        // The provider must also implement RecyclerViewProvider, or this cast throws.
        val recyclerView = (provider as RecyclerViewProvider).provideRecyclerView() ?: return null

        var index = offset + step
        // A negative step skips the search. With offset 4 and step 2, positions 6, 5 and 4 are
        // tried in that order.
        if (index >= offset) {
            do {
                val autoPlay = provider.getAutoPlay(index)
                val adapterOffset = provider.getAdapterOffset()
                if (autoPlay != null && autoPlay.canPlay()) {
                    // A missing holder, a holder that isn't a VideoUI.Holder, or a holder without
                    // a video UI ends the whole search, not just this position.
                    val viewHolder = recyclerView.findViewHolderForAdapterPosition(index - adapterOffset) ?: break
                    val videoHolder = viewHolder as? VideoUI.Holder ?: break
                    val player = videoHolder.getVideoUI() ?: break

                    val visibilityPercent = visibilityCalculator.getVisiblePercent(viewHolder.itemView)
                    if (visibilityPercent > 0.9f) {
                        return AutoPlayNow(autoPlay, player.videoConfig, player.getVideoView(), viewHolder)
                    }
                }
            } while (index-- != offset)
        }
        return null
    }
}
