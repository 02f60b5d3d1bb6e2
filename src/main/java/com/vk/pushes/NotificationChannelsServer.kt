package com.vk.pushes

/**
 * The channels the push server defines. This app has none yet; a reset only reports back.
 */
object NotificationChannelsServer {

    fun init() {
    }

    fun reset(token: String, pushHash: String, callback: () -> Unit) {
        callback()
    }
}
