package com.vk.core.preference

import android.content.Context
import android.content.SharedPreferences
import com.vk.core.util.AppContextHolder

/**
 * Values kept in the app's named shared preferences.
 */
object Preference {
    private fun prefs(name: String): SharedPreferences =
        AppContextHolder.context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun contains(name: String, key: String): Boolean = prefs(name).contains(key)

    fun remove(name: String, key: String) {
        prefs(name).edit().remove(key).apply()
    }

    fun putLong(name: String, key: String, value: Long) {
        prefs(name).edit().putLong(key, value).apply()
    }

    fun getLong(name: String, key: String, default: Long): Long = prefs(name).getLong(key, default)
}
