package com.vk.core.util

import android.content.Context

/**
 * App-wide settings kept in the default preferences.
 */
object Prefs {

    private fun prefs() = AppContextHolder.context.getSharedPreferences("prefs", Context.MODE_PRIVATE)

    /** The end of the global do-not-disturb period, in milliseconds; 0 when off. */
    @JvmStatic
    fun getDndTime(): Long = prefs().getLong("dnd_time", 0)

    @JvmStatic
    fun setDndTime(time: Long) {
        prefs().edit().putLong("dnd_time", time).apply()
    }
}
