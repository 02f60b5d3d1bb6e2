package com.vk.metrics.eventtracking

import com.dalsaza.lite.data.Analytics
import com.vk.log.L

/**
 * Tracks the app's crucial events through the analytics, and reports failures worth knowing
 * about (to the app's log).
 */
object VkTracker {
    fun trackEvent(name: String, key: String, value: Int) {
        Analytics.track(name).addParam(key, value).send()
    }

    fun logException(e: Throwable) {
        L.e(e, "tracked")
    }

    fun track(event: Event) {
        L.d("event", event.name, event.trackers, if (event.important) "important" else "")
    }
}
