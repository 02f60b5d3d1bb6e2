package com.vk.pushes

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.dalsaza.lite.R
import com.vk.core.util.AppContextHolder
import com.vk.pushes.j.NotificationHelper

/**
 * The channel of the app's own notifications, those that no push brings.
 */
@RequiresApi(Build.VERSION_CODES.O)
object NotificationChannelsLocal {

    const val DEFAULT = "default"

    fun init() {
        val context = AppContextHolder.context
        NotificationHelper.getNotificationManager(context).createNotificationChannel(
            NotificationChannel(DEFAULT, context.getString(R.string.channel_default), NotificationManager.IMPORTANCE_DEFAULT))
    }

    fun reset() {
        NotificationHelper.getNotificationManager(AppContextHolder.context).deleteNotificationChannel(DEFAULT)
    }
}
