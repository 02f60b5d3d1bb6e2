/*
 * Creates and deletes the three notification channels the app posts to on its own: a default one
 * and two for calls, each with its own importance. init and reset use the same ids, so reset
 * removes exactly what init made. The object needs Android O, where channels exist.
 */
package com.vk.pushes

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.dalsaza.lite.R
import com.vk.core.util.AppContextHolder
import com.vk.pushes.j.NotificationHelper

/**
 * The channels of the app's own notifications, those that no push brings: the default one and
 * the calls' ones.
 */
@RequiresApi(Build.VERSION_CODES.O)
object NotificationChannelsLocal {

    /**
     * Public, so other code can post to the default channel by this id.
     */
    const val DEFAULT = "default"

    fun init() {
        val context = AppContextHolder.context
        val manager = NotificationHelper.getNotificationManager(context)
        manager.createNotificationChannel(
            NotificationChannel(DEFAULT, context.getString(R.string.channel_default), NotificationManager.IMPORTANCE_DEFAULT))
        // High importance lets incoming-call notifications make a sound and pop up; the
        // ongoing-call channel below is low, so it stays quiet.
        manager.createNotificationChannel(
            NotificationChannel("incoming_calls", context.getString(R.string.voip_channel_incoming), NotificationManager.IMPORTANCE_HIGH))
        manager.createNotificationChannel(
            NotificationChannel("ongoing_call", context.getString(R.string.voip_channel_ongoing), NotificationManager.IMPORTANCE_LOW))
    }

    /**
     * Deletes the same three ids that init creates, so a channel added there must also be added
     * here.
     */
    fun reset() {
        val manager = NotificationHelper.getNotificationManager(AppContextHolder.context)
        manager.deleteNotificationChannel(DEFAULT)
        manager.deleteNotificationChannel("incoming_calls")
        manager.deleteNotificationChannel("ongoing_call")
    }
}
