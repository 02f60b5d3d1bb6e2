/*
 * Manages the business-notify notification for each dialog and the summary of its group.
 * dismissNotification clears the cached info for the dialog and then cancels the tagged
 * notification. On API 24+ the group summary is then checked at once and again 100 ms later
 * through a main-thread handler, and it is cancelled once at most one grouped notification is
 * active. showRemainingNotifications reads the cached info and keeps only the notifies newer than
 * a dismissed id. It then saves the trimmed info back to the cache and reposts the notification,
 * or falls back to a full dismissal when nothing is left.
 */
package com.vk.pushes.j

import android.app.NotificationManager
import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.annotation.RequiresApi

import com.vk.core.extensions.blockingGetOrNull
import com.vk.core.util.OsUtil
import com.vk.imageloader.VKImageLoader
import com.vk.pushes.dto.BusinessNotifyNotificationInfo
import com.vk.pushes.i.BusinessNotifyNotificationCache
import com.vk.pushes.notifications.im.BusinessNotifyNotification
import com.vk.pushes.notifications.im.MessageNotification

object BusinessNotifyNotificationHelper {

    /**
     * Bound to the main looper, so the delayed summary check runs on the main thread whichever
     * thread posted it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Cancels this dialog's notification by tag, then on API 24+ rechecks the group's summary
     * notification.
     */
    private fun cancelNotification(context: Context, undialogId: Int) {
        val tag = BusinessNotifyNotification.getTag(undialogId)
        NotificationHelper.cancelByTag(context, tag)
        
        if (OsUtil.isAtLeastNougat()) {
            postSummaryUpdate(context)
        }
    }

    /**
     * Runs the summary check at once and once more after 100 ms; each run uses the count of active
     * grouped notifications at the moment it runs.
     */
    @RequiresApi(24)
    fun postSummaryUpdate(context: Context) {
        ensureSummary(context)
        handler.postDelayed({ ensureSummary(context) }, 100)
    }

    @RequiresApi(24)
    private fun ensureSummary(context: Context) {
        val count = countBusinessNotifications(context)
        // One or no notifications left in the group means its summary is cancelled.
        if (count <= 1) {
            NotificationHelper.cancelById(context, BusinessNotifyNotification.SUMMARY_ID)
        }
    }

    @RequiresApi(24)
    fun countBusinessNotifications(context: Context): Int {
        val notificationManager = NotificationHelper.getNotificationManager(context)
        return countActiveNotifications(notificationManager)
    }

    @RequiresApi(24)
    fun countActiveNotifications(notificationManager: NotificationManager): Int {
        return try {
            val businessGroup = "business_notify_group"
            // A failure while reading active notifications counts as zero, which makes the caller
            // cancel the summary.
            notificationManager.activeNotifications?.filter { it.notification.group == businessGroup }?.size ?: 0
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Also reached from showRemainingNotifications when no notify outlives the dismissed one.
     */
    fun dismissNotification(context: Context, undialogId: Int) {
        BusinessNotifyNotificationCache.clear(undialogId)
        cancelNotification(context, undialogId)
    }

    fun showRemainingNotifications(
        context: Context,
        undialogId: Int,
        dismissedNotifyId: Int
    ) {
        // No cached info, no container, no notifies list or an empty one each return here without
        // touching the shown notification.
        val info = BusinessNotifyNotificationCache.loadInfo(undialogId).blockingGetOrNull() ?: return
        
        val lastNotify = info.container ?: return
        // Null ids sort ahead of every real id, so once dismissedIndex is found they always fall
        // in the dropped part.
        val allNotifies = info.notifies?.sortedWith(compareBy { it.id }) ?: return
        
        if (allNotifies.isEmpty()) return
        
        // Notifies are sorted by ascending id, and null ids never match here. For example, ids 5,
        // 7, 9 with dismissedNotifyId 8 give index 1, so only 9 remains.
        val dismissedIndex = allNotifies.indexOfLast { it.id != null && it.id!! <= dismissedNotifyId }
        
        // Every id is null or above dismissedNotifyId, so nothing counts as dismissed and the
        // notification stays as it is.
        if (dismissedIndex < 0) return
        
        val remainingNotifies = allNotifies.subList(dismissedIndex + 1, allNotifies.size).toList()
        
        if (remainingNotifies.isEmpty()) {
            dismissNotification(context, undialogId)
            return
        }
        
        val lastRemaining = remainingNotifies.last()
        
        // Title, subtext and the encrypted flag carry over from the cached container, while text,
        // big image and id come from the newest remaining notify; a null id becomes 0 in both the
        // tag and the id argument.
        val container = BusinessNotifyNotification.BusinessNotifyNotificationContainer(
            lastNotify.title,
            lastRemaining.text,
            lastNotify.subtext,
            MessageNotification.getMessageTag(undialogId, lastRemaining.id ?: 0),
            false,
            lastRemaining.bigImageUrl,
            undialogId,
            lastRemaining.id ?: 0,
            false,
            lastNotify.hasEncryptedMessages
        )
        
        container.setUpdated(true)
        
        val newInfo = BusinessNotifyNotificationInfo(container, info.imageUrl, remainingNotifies)
        // The trimmed info is saved before the image load, so the cache holds the new list even
        // when the image comes back null; a null image still shows the notification, just without
        // it.
        BusinessNotifyNotificationCache.saveInfo(undialogId, newInfo)
        
        val userImageObs = VKImageLoader.getNotificationImage(info.imageUrl)
        val userImage = userImageObs.blockingGetOrNull()
        
        val notification = BusinessNotifyNotification(context, container, userImage, remainingNotifies)
        notification.show(NotificationHelper.getNotificationManager(context))
    }
}
