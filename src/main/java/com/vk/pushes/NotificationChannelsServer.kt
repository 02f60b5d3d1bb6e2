package com.vk.pushes

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.dalsaza.lite.R
import com.vk.core.util.AppContextHolder
import com.vk.pushes.j.NotificationHelper

/**
 * The channels of the notifications that pushes bring.
 */
@RequiresApi(Build.VERSION_CODES.O)
object NotificationChannelsServer {

    const val MESSAGES = "messages"
    const val CHATS = "chats"
    const val MSG_REQUESTS = "msg_requests"
    const val BUSINESS_NOTIFY = "business_notify"

    private val channels = listOf(
        MESSAGES to R.string.channel_messages,
        CHATS to R.string.channel_chats,
        MSG_REQUESTS to R.string.channel_msg_requests,
        BUSINESS_NOTIFY to R.string.channel_business_notify
    )

    fun init() {
        val context = AppContextHolder.context
        val notificationManager = NotificationHelper.getNotificationManager(context)
        channels.forEach { (id, name) ->
            notificationManager.createNotificationChannel(
                NotificationChannel(id, context.getString(name), NotificationManager.IMPORTANCE_HIGH))
        }
    }

    /**
     * Deletes the channels, then calls back. The push token and hash name the registration whose
     * channels these are; the channels are this device's, so they are not needed here.
     */
    fun reset(token: String, pushHash: String, callback: () -> Unit) {
        val notificationManager = NotificationHelper.getNotificationManager(AppContextHolder.context)
        channels.forEach { (id, _) -> notificationManager.deleteNotificationChannel(id) }
        callback()
    }
}
