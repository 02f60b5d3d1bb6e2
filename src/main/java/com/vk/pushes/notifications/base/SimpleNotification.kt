package com.vk.pushes.notifications.base

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.dalsaza.lite.R
import com.vk.core.util.OsUtil
import com.vk.pushes.NotificationChannelsController

/**
 * A notification with a title and text, posted under its tag once its channel exists; one in a
 * group also posts the group's summary (API 24+).
 */
abstract class SimpleNotification(protected val context: Context, private val content: NotificationContent) {

    interface NotificationContent {
        val title: String?
        val text: String?
    }

    protected abstract val channelId: String

    protected abstract val notificationTag: String

    protected open val groupKey: String?
        get() = null

    /** The id of the group's summary notification. */
    protected open val summaryId: Int
        get() = 0

    /** Adds what this kind of notification shows beyond the title and text. */
    protected open fun extend(builder: NotificationCompat.Builder) {
    }

    fun build(): Notification {
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setContentTitle(content.title)
            .setContentText(content.text)
            .setAutoCancel(true)
            .setGroup(groupKey)
        extend(builder)
        return builder.build()
    }

    fun show(notificationManager: NotificationManager) {
        NotificationChannelsController.whenChannelReady(channelId) {
            notificationManager.notify(notificationTag, ID, build())
            val group = groupKey
            if (group != null && OsUtil.isAtLeastNougat()) {
                val summary = NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_stat_notification)
                    .setGroup(group)
                    .setGroupSummary(true)
                    .setAutoCancel(true)
                    .build()
                notificationManager.notify(summaryId, summary)
            }
        }
    }

    companion object {
        /** The id of every tagged notification; the tag tells them apart. */
        const val ID = 1
    }
}
