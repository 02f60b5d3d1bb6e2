package com.vk.core.util

import com.vk.core.network.TimeProvider

object TimeUtils {

    /** The current time in seconds, as the server counts times. */
    @JvmStatic
    fun currentTime(): Int = (TimeProvider.currentTime() / 1000).toInt()
}
