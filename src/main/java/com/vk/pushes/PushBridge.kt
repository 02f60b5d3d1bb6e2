package com.vk.pushes

import android.content.Context
import com.vk.core.util.AppContextHolder
import com.vk.pushes.j.NotificationHelper

/**
 * The push service as the app sees it: the push token it last issued, and what happens when the
 * device stops getting pushes.
 */
class PushBridge private constructor() {

    private fun prefs() = AppContextHolder.context.getSharedPreferences("push", Context.MODE_PRIVATE)

    /** The push token; empty until the push service has issued one. */
    fun getToken(): String = prefs().getString("token", "")!!

    fun setToken(token: String) {
        prefs().edit().putString("token", token).apply()
    }

    /** The device gets no more pushes for the account, so its notifications go. */
    fun onDeviceUnregister() {
        NotificationHelper.getNotificationManager(AppContextHolder.context).cancelAll()
    }

    companion object {
        private val INSTANCE = PushBridge()

        @JvmStatic
        fun instance() = INSTANCE
    }
}
