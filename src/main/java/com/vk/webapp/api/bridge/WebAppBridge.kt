package com.vk.webapp.api.bridge

/** A bridge between a web app's page and the app. */
interface WebAppBridge {
    /** Lets go of what the bridge holds when its screen closes. */
    fun release()
}
