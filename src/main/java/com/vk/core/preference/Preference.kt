/*
 * Reads and writes single values in a named private preferences file of the application context,
 * opened again on each call. Writes go through apply, so they return before the value is on disk.
 */
package com.vk.core.preference

import android.content.Context
import android.content.SharedPreferences
import com.vk.core.util.AppContextHolder

/**
 * Values kept in the app's named shared preferences, by file name and key.
 */
object Preference {

    /**
     * AppContextHolder.context must be set before any method here is called.
     */
    private fun prefs(name: String): SharedPreferences =
        AppContextHolder.context.getSharedPreferences(name, Context.MODE_PRIVATE)

    @JvmStatic
    fun contains(name: String, key: String): Boolean = prefs(name).contains(key)

    /**
     * The default comes back when the key is missing from that file.
     */
    @JvmStatic
    @JvmOverloads
    fun getLong(name: String, key: String, default: Long = 0L): Long = prefs(name).getLong(key, default)

    @JvmStatic
    @JvmOverloads
    fun getString(name: String, key: String, default: String? = null): String? = prefs(name).getString(key, default)

    @JvmStatic
    fun getAll(name: String): Map<String, *> = prefs(name).all

    @JvmStatic
    fun putLong(name: String, key: String, value: Long) = prefs(name).edit().putLong(key, value).apply()

    /**
     * A null value removes the key, as SharedPreferences does.
     */
    @JvmStatic
    fun putString(name: String, key: String, value: String?) = prefs(name).edit().putString(key, value).apply()

    @JvmStatic
    fun remove(name: String, key: String) = prefs(name).edit().remove(key).apply()

    /**
     * Removes every key of the named file only, leaving other files untouched.
     */
    @JvmStatic
    fun clear(name: String) = prefs(name).edit().clear().apply()
}
