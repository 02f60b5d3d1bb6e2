package com.vk.stickers

import com.vk.metrics.eventtracking.Event
import com.vk.metrics.eventtracking.VkTracker

/** Analytics of the sticker keyboard: sends with where they came from, and fast scrolls. */
class StickersKeyboardAnalytics {

    fun trackScroll() = VkTracker.track(Event.builder().setName("stickers_keyboard_scroll").addTracker("StatlogTracker").build())

    companion object {
        fun trackSend(ref: String) =
            VkTracker.track(Event.builder().setName("stickers_send_$ref").addTracker("StatlogTracker").build())
    }
}
