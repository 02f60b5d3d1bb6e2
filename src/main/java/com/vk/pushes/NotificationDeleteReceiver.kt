/*
 * Builds the delete intents that notifications carry and handles them when they fire, routing each
 * by its kind extra. Messages are marked read in the message cache right away. Business notifies
 * are dismissed on a background executor while the broadcast is held open.
 */
package com.vk.pushes

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vk.core.concurrent.VkExecutors
import com.vk.pushes.i.MessageNotificationCache
import com.vk.pushes.j.BusinessNotifyNotificationHelper

/**
 * Told when the user swipes a notification away: a conversation's cached messages count as read
 * from then on, and a community's business notifies are dropped.
 */
class NotificationDeleteReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The id is 0 when the extra is missing. An unknown or missing kind falls through the when
        // and does nothing.
        val id = intent.getIntExtra(EXTRA_ID, 0)
        when (intent.getStringExtra(EXTRA_KIND)) {
            MESSAGES -> MessageNotificationCache.INSTANCE.markAsRead(id)
            BUSINESS_NOTIFY -> {
                // goAsync keeps the broadcast pending after onReceive returns, so the dismissal
                // can run off the main thread. finish must be called once the work is done.
                val result = goAsync()
                VkExecutors.executor().execute {
                    BusinessNotifyNotificationHelper.dismissNotification(context, id)
                    result.finish()
                }
            }
        }
    }

    companion object {
        const val MESSAGES = "messages"
        const val BUSINESS_NOTIFY = "business_notify"
        private const val EXTRA_KIND = "kind"
        private const val EXTRA_ID = "id"

        fun intent(context: Context, kind: String, id: Int): PendingIntent {
            // The action is built from kind and id, as in messages:42. Intents that differ only in
            // extras count as the same PendingIntent, and they all share request code 0, so the
            // action is what gives each conversation its own intent.
            val intent = Intent(context, NotificationDeleteReceiver::class.java)
                .setAction("$kind:$id")
                .putExtra(EXTRA_KIND, kind)
                .putExtra(EXTRA_ID, id)
            // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent, and
            // FLAG_IMMUTABLE keeps whoever fires it from changing them.
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }
}
