package com.vk.core.util

import android.content.Context
import java.util.UUID

/**
 * This installation's device id: made once and kept in the app's preferences.
 */
object DeviceIdProvider {

    @JvmStatic
    @Synchronized
    fun getDeviceId(context: Context): String {
        val prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE)
        return prefs.getString("device_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("device_id", it).apply()
        }
    }
}
