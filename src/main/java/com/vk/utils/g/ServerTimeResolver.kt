package com.vk.utils.g

/**
 * Asks some source for the server's time, in milliseconds.
 */
interface ServerTimeResolver {

    fun canResolve(): Boolean

    /** Called on a worker thread; answers through [callback] once. */
    fun resolve(callback: ServerTimeCallback)

    interface ServerTimeCallback {
        fun onSuccess(serverTime: Long)
        fun onFailure()
    }
}
