package com.vk.core.util

/** The app's strings, formatted with arguments. */
object ResUtils {
    @JvmStatic
    fun str(id: Int, vararg args: Any?): String = AppContextHolder.context.getString(id, *args)
}
