/*
 * Sends one named event per sticker preview action to the StatlogTracker through VkTracker; each
 * public method only picks the event name for the shared private builder.
 */
package com.vk.stickers

import com.vk.metrics.eventtracking.Event
import com.vk.metrics.eventtracking.VkTracker

/** Analytics of the sticker preview's actions. */
object StickersTracker {
    fun trackPackOpen() = track("stickers_preview_open_pack")

    fun trackStickerSend() = track("stickers_preview_send")

    fun trackFavoriteToggle() = track("stickers_preview_favorite")

    private fun track(name: String) = VkTracker.track(Event.builder().setName(name).addTracker("StatlogTracker").build())
}
