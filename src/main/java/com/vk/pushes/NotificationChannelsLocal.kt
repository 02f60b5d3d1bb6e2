package com.vk.pushes

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import com.dalsaza.lite.R
import com.vk.core.util.AppContextHolder
import com.vk.pushes.j.NotificationHelper

/**
 * The channels the app itself defines: those of calls (the ringing incoming call and the call in
 * progress).
 */
@TargetApi(Build.VERSION_CODES.O)
object NotificationChannelsLocal {

    fun init() {
        val context = AppContextHolder.context
        val manager = NotificationHelper.getNotificationManager(context)
        manager.createNotificationChannel(
            NotificationChannel("incoming_calls", context.getString(R.string.voip_channel_incoming), NotificationManager.IMPORTANCE_HIGH))
        manager.createNotificationChannel(
            NotificationChannel("ongoing_call", context.getString(R.string.voip_channel_ongoing), NotificationManager.IMPORTANCE_LOW))
    }

    fun reset() {
        val manager = NotificationHelper.getNotificationManager(AppContextHolder.context)
        manager.deleteNotificationChannel("incoming_calls")
        manager.deleteNotificationChannel("ongoing_call")
    }
}
