package com.vk.pushes.j

import android.app.NotificationManager
import android.content.Context

/**
 * Access to the system's notifications.
 */
object NotificationHelper {

    fun getNotificationManager(context: Context): NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
