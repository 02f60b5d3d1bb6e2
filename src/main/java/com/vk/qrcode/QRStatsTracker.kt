/*
 * Sends each QR action to analytics as a qr_action event with its lowercase name.
 */
package com.vk.qrcode

import com.dalsaza.lite.data.Analytics

object QRStatsTracker {
    enum class Action {
        OPEN_LINK_FROM_AVATAR
    }

    fun trackAction(action: Action) {
        Analytics.event("qr_action").addParam("action", action.name.lowercase()).commit()
    }
}
