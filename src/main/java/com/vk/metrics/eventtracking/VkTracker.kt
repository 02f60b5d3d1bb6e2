package com.vk.metrics.eventtracking

import com.vk.log.L

/** The app's analytics and crash reporting; with no collector attached, events go to the log. */
object VkTracker {

    fun logException(throwable: Throwable) {
        L.e("tracked exception", throwable)
    }

    fun track(event: Event) {
        L.d("event", event.name, event.trackers, if (event.important) "important" else "")
    }
}
