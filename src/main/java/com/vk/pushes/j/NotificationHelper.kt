/*
 * Shared helpers for notification code: getting the system NotificationManager, checking whether
 * notifications are on, cancelling shown notifications by tag or id, and sending the
 * do-not-disturb period to the server off the calling thread.
 */
package com.vk.pushes.j

import android.app.NotificationManager
import android.content.Context
import com.vk.api.base.BooleanApiRequest
import com.vk.core.concurrent.VkExecutors
import com.vk.core.network.TimeProvider
import com.vk.core.util.DeviceIdProvider
import com.vk.core.util.Prefs
import com.vk.log.L

object NotificationHelper {

    fun getNotificationManager(context: Context): NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun areNotificationsEnabled(context: Context): Boolean =
        getNotificationManager(context).areNotificationsEnabled()

    /** Cancels every shown notification with this tag. */
    fun cancelByTag(context: Context, tag: String) {
        val notificationManager = getNotificationManager(context)
        // activeNotifications lists this app's shown notifications. Each match is cancelled by its
        // own tag and id pair, since notifications with one tag may carry different ids.
        notificationManager.activeNotifications
            .filter { it.tag == tag }
            .forEach { notificationManager.cancel(it.tag, it.id) }
    }

    fun cancelById(context: Context, id: Int) {
        getNotificationManager(context).cancel(id)
    }

    /**
     * Tells the server how long this device wants no pushes (account.setSilenceMode, in seconds;
     * 0 when the period is over).
     */
    fun onDndChanged(context: Context) {
        // The time left in whole seconds, never below 0. An end 90500 ms ahead gives 90; an end
        // already past gives 0.
        val seconds = maxOf(0L, (Prefs.getDndTime() - TimeProvider.currentTime()) / 1000)
        // The request runs synchronously on the low-priority executor, so the caller does not wait
        // on the network.
        VkExecutors.lowPriorityExecutor().execute {
            try {
                BooleanApiRequest("account.setSilenceMode")
                    .param("device_id", DeviceIdProvider.getDeviceId(context))
                    .param("time", seconds)
                    .execSync()
            } catch (e: Exception) {
                // A failure is logged and dropped; nothing is retried.
                L.e("account.setSilenceMode failed", e)
            }
        }
    }
}
