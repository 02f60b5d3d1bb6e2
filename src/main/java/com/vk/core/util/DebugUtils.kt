package com.vk.core.util

import com.vk.log.L

/** Reports what should not happen. */
object DebugUtils {
    @JvmStatic
    fun report(message: String) = L.error(message)
}
