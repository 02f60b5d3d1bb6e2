package com.vk.metrics.eventtracking

import com.dalsaza.lite.data.Analytics

/**
 * Tracks the app's crucial events through the analytics.
 */
object VkTracker {
    fun trackEvent(name: String, key: String, value: Int) {
        Analytics.track(name).addParam(key, value).send()
    }
}
