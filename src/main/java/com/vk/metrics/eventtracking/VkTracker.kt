package com.vk.metrics.eventtracking

import com.vk.log.L

/** Reports failures worth knowing about; here they go to the app's log. */
object VkTracker {
    fun logException(e: Throwable) {
        L.e(e, "tracked")
    }
}
