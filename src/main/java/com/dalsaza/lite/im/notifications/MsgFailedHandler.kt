/*
 * Posts a local notification for a failed message, off the caller's thread, unless the handler is
 * stopped or the message's dialog is open on screen. loadAndNotify hands the work to a background
 * executor, which loads the message info and formats it into a Notify. The Notify is added to the
 * shared MessageNotificationCache, and a delayed show is scheduled on the scheduler. The show step
 * rebuilds the notification from every message cached for the peer, so several calls for one peer
 * end up in one notification. stop() sets a flag that each later stage checks under the handler's
 * lock, so work already queued ends quietly.
 */
package com.dalsaza.lite.im.notifications

import android.app.NotificationManager
import android.content.Context
import com.vk.core.concurrent.VkExecutors
import com.vk.im.engine.ImEngine
import com.vk.im.engine.models.Source
import com.vk.im.ui.bridges.ImBridge
import com.vk.im.ui.fragments.ChatFragment
import com.vk.log.L
import com.vk.pushes.i.MessageNotificationCache
import com.vk.pushes.notifications.im.ChatMessageNotification
import com.vk.pushes.notifications.im.MessageNotification
import com.dalsaza.lite.im.ImNotificationUtils
import java.util.concurrent.TimeUnit

internal class MsgFailedHandler(
    private val imBridge: ImBridge
) {

    private val executor = VkExecutors.executor()
    private val scheduler = VkExecutors.scheduler()

    private val infoLoader = InfoLoader(Source.ACTUAL)

    /**
     * Set once by stop() and never cleared, so a stopped handler stays stopped.
     */
    private var stopped = false

    /**
     * Returns at once; the work runs on the executor, and any Throwable it throws is logged there
     * instead of reaching the caller.
     */
    fun loadAndNotify(context: Context, imEngine: ImEngine, localId: Int, msgVkId: Int) {
        if (stopped) {
            return
        }

        executor.submit {
            try {
                val notify: Notify? = buildNotify(context, imEngine, localId, msgVkId)
                scheduleNotification(context, notify)
            } catch (e: Throwable) {
                logError(e)
            }
        }
    }

    fun stop() = synchronized(this) {
        stopped = true
    }

    private fun buildNotify(context: Context, imEngine: ImEngine, localId: Int, msgVkId: Int): Notify? {
        val info = infoLoader.load(imEngine, localId, msgVkId)
        // Null info, or a dialog that ChatFragment is showing right now, gives no notification.
        if (info == null || isActiveChat(info.dialog.id)) {
            return null
        }
        return NotifyFormatter.format(context, info)
    }

    private fun scheduleNotification(context: Context, notify: Notify?) {
        if (notify == null) {
            return
        }

        // Checked under the same lock as the write to MessageNotificationCache, so a stopped handler
        // adds nothing to the shared cache.
        synchronized(this) {
            if (stopped) {
                return
            }

            val container = createNotificationContainer(notify)
            MessageNotificationCache.INSTANCE.addMessage(container, notify.dialogAvatarUrl, null, notify.chatAvatarUrl)
        }

        // Checked again together with scheduling, because stop() may have run since the message
        // was cached.
        synchronized(this) {
            if (stopped) {
                return
            }

            // The wait is 1 ms when ImNotificationUtils says to notify immediately and 1000 ms
            // otherwise, so more messages for the same peer can reach the cache before the show
            // runs.
            val delay = if (ImNotificationUtils.shouldNotifyImmediately()) 1L else 1000L

            scheduler.scheduleDirect({
                showNotification(context, notify)
            }, delay, TimeUnit.MILLISECONDS)
        }
    }

    private fun logError(e: Throwable) {
        synchronized(this) {
            if (stopped) {
                return
            }
        }

        L.d(e)
    }

    private fun showNotification(context: Context, notify: Notify) {
        synchronized(this) {
            if (stopped) {
                return
            }
        }

        // Reads everything cached for the peer, not just this notify; if that cache is empty when
        // the delay ends, nothing is shown.
        val pushMessages = MessageNotificationCache.INSTANCE.getPushMessages(notify.peerId)
        if (!pushMessages.isEmpty()) {
            val containerData = createNotificationContainer(notify)
            // Chats use the sender and chat icons, and one-to-one dialogs use the dialog icon.
            val notification = if (notify.isChat) {
                ChatMessageNotification(context, containerData, notify.senderIcon, null, pushMessages, notify.chatIcon)
            } else {
                MessageNotification(context, containerData, notify.dialogIcon, null, pushMessages)
            }
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notification.show(notificationManager)
        }
    }

    private fun isActiveChat(dialogId: Int): Boolean {
        return ChatFragment.currentDialogId() == dialogId
    }

    private fun createNotificationContainer(notify: Notify): MessageNotification.MessageNotificationContainer {
        val title = notify.title
        val text = notify.text
        val dialogTitle = notify.dialogTitle
        val peerId = notify.peerId

        return MessageNotification.MessageNotificationContainer(
            title, text, dialogTitle, MessageNotification.getMessageTag(peerId, notify.msgId),
            false, null, peerId, notify.msgId, false, false, false
        )
    }

}
