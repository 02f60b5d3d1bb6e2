/*
 * Builds upload notifications and posts them through the system NotificationManager, under one
 * low-importance channel from API 26 on. While a task runs it shows an ongoing, indeterminate bar.
 * When the task is done it shows a tappable notice that clears itself once tapped. Posting again
 * under the same id replaces what was shown under that id, so a done notice can take the place of
 * its progress bar.
 */
package com.dalsaza.lite.upload

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import com.dalsaza.lite.R
import com.vk.core.util.AppContextHolder

/** The notifications of uploads: one in progress, then the one to show when done. */
object UploadNotification {
    private const val CHANNEL = "uploads"

    /** What the notification of a finished upload says, and what a tap on it opens. */
    class Params(val title: String, val text: String, val intent: PendingIntent)

    fun showProgress(id: Int, title: String) = notify(id, builder().setContentTitle(title).setProgress(0, 0, true).setOngoing(true).build())

    fun showDone(id: Int, params: Params) =
        notify(id, builder().setContentTitle(params.title).setContentText(params.text).setContentIntent(params.intent).setAutoCancel(true).build())

    fun cancel(id: Int) = manager().cancel(id)

    private fun notify(id: Int, notification: Notification) = manager().notify(id, notification)

    private fun manager() = AppContextHolder.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Suppress("DEPRECATION")
    private fun builder(): Notification.Builder {
        val context = AppContextHolder.context
        // Before API 26 there are no channels, so the builder is made without one.
        if (Build.VERSION.SDK_INT < 26) return Notification.Builder(context).setSmallIcon(R.drawable.ic_stat_notification)
        // Runs on every build. Creating a channel whose id already exists keeps that channel, so
        // only the first call adds it.
        manager().createNotificationChannel(NotificationChannel(CHANNEL, context.getString(R.string.uploading_photo), NotificationManager.IMPORTANCE_LOW))
        return Notification.Builder(context, CHANNEL).setSmallIcon(R.drawable.ic_stat_notification)
    }
}
