package com.vk.core.network

object TimeProvider {

    /** The current time in milliseconds. */
    @JvmStatic
    fun currentTime(): Long = System.currentTimeMillis()
}
