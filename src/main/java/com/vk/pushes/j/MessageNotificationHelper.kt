/*
 * Edits or removes single messages in a dialog's cached message notification and reposts it. Both
 * updateMessage and removeMessage load the cached info, sort its messages by id and change the
 * list. They then rebuild the container from the newest message, save the new info and show the
 * notification again, picking a chat or plain message notification by dialog id. When a removal
 * leaves no message, dismissNotification clears the cache and cancels the notification by tag. On
 * API 24+ the "message_group" summary is then checked at once and again 100 ms later, and it is
 * cancelled once at most one grouped notification is active.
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
import com.vk.pushes.dto.MessageNotificationInfo
import com.vk.pushes.i.MessageNotificationCache
import com.vk.pushes.notifications.im.ChatMessageNotification
import com.vk.pushes.notifications.im.MessageNotification
import com.dalsaza.lite.im.notifications.NotificationFileLoaderHelper

object MessageNotificationHelper {

    /**
     * Main-looper handler shared by every delayed summary check, so the recheck runs on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun cancelNotification(context: Context, dialogId: Int) {
        // Cancels this dialog's notification by tag, then on API 24+ rechecks the group's summary
        // notification.
        val tag = MessageNotification.getTag(dialogId)
        NotificationHelper.cancelByTag(context, tag)
        
        if (OsUtil.isAtLeastNougat()) {
            postSummaryUpdate(context)
        }
    }

    @RequiresApi(24)
    fun postSummaryUpdate(context: Context) {
        ensureSummary(context)
        handler.postDelayed({ ensureSummary(context) }, 100)
    }

    @RequiresApi(24)
    private fun ensureSummary(context: Context) {
        val count = countMessageNotifications(context)
        // One or no grouped notifications left means the group's summary is cancelled.
        if (count <= 1) {
            NotificationHelper.cancelById(context, MessageNotification.SUMMARY_ID)
        }
    }

    @RequiresApi(24)
    fun countMessageNotifications(context: Context): Int {
        val notificationManager = NotificationHelper.getNotificationManager(context)
        return countActiveNotifications(notificationManager)
    }

    @RequiresApi(24)
    fun countActiveNotifications(notificationManager: NotificationManager): Int {
        // Only notifications whose group is "message_group" are counted; a null list or any
        // exception gives 0, which makes ensureSummary cancel the summary.
        return try {
            val messageGroup = "message_group"
            notificationManager.activeNotifications?.filter { it.notification.group == messageGroup }?.size ?: 0
        } catch (e: Exception) {
            0
        }
    }

    fun dismissNotification(context: Context, dialogId: Int) {
        // Clears the cached messages before the notification is cancelled; removeMessage comes
        // here when no message remains.
        MessageNotificationCache.INSTANCE.clearMessages(dialogId)
        cancelNotification(context, dialogId)
    }

    fun updateMessage(context: Context, dialogId: Int, messageId: Int, messageText: String, senderName: String) {
        // Missing cached info, container or messages, or an empty list, each end the call with no
        // change.
        val info = MessageNotificationCache.INSTANCE.loadInfo(dialogId).blockingGetOrNull() ?: return
        
        val container = info.container ?: return
        val messages = info.messages ?: return
        
        if (messages.isEmpty()) return
        
        // A mutable copy, because one element is replaced below; null ids sort before every real
        // id.
        val sortedMessages = messages.sortedWith(compareBy { it.id }).toMutableList()
        
        // Matches the exact id only; a messageId absent from the cache leaves the notification
        // untouched.
        val messageIndex = sortedMessages.indices.indexOfFirst { 
            sortedMessages[it].id == messageId 
        }
        
        if (messageIndex < 0) return
        
        // The message is replaced by a data-class copy with the new text and with senderName as
        // its title, rather than changed in place.
        sortedMessages[messageIndex] = sortedMessages[messageIndex].copy(text = messageText, title = senderName)
        
        // The container shows the newest message, which is not the edited one unless the edit hit
        // the highest id.
        val lastMessage = sortedMessages.last()
        
        // Title, subtext and the encrypted and voice flags come from the cached container; text,
        // big image and id come from the newest message, with a null id becoming 0.
        val updatedContainer = MessageNotification.MessageNotificationContainer(
            container.title,
            lastMessage.text,
            container.subtext,
            MessageNotification.getMessageTag(dialogId, lastMessage.id ?: 0),
            false,
            lastMessage.bigImageUrl,
            dialogId,
            lastMessage.id ?: 0,
            false,
            container.hasEncryptedMessages,
            container.isVoicePush
        )
        
        updatedContainer.setUpdated(true)
        
        val newInfo = MessageNotificationInfo(updatedContainer, info.imageUrl, info.fileUrl, sortedMessages, info.chatImageUrl)
        
        // Saved before the images and file are loaded, so the cache keeps the edit even when the
        // images come back null.
        MessageNotificationCache.INSTANCE.saveInfo(dialogId, newInfo)
        
        // The user image comes from imageUrl and the big image from chatImageUrl; only the chat
        // notification takes the big image.
        val userImageObs = VKImageLoader.getNotificationImage(info.imageUrl)
        val userImage = userImageObs.blockingGetOrNull()
        
        val bigImageObs = VKImageLoader.getNotificationImage(info.chatImageUrl)
        val bigImage = bigImageObs.blockingGetOrNull()
        
        // The file is loaded only when the platform check passes and a fileUrl is cached;
        // otherwise null is passed on.
        val file = if (OsUtil.isNotificationFileSupported() && info.fileUrl != null) {
            NotificationFileLoaderHelper.loadFile(info.fileUrl!!)
        } else {
            null
        }
        
        // Dialog ids above 2e9 get a chat notification
        val notification = if (dialogId > 2000000000) {
            ChatMessageNotification(context, updatedContainer, userImage, file, sortedMessages, bigImage)
        } else {
            MessageNotification(context, updatedContainer, userImage, file, sortedMessages)
        }
        notification.show(NotificationHelper.getNotificationManager(context))
    }

    fun removeMessage(context: Context, dialogId: Int, itemId: Int, markAsRead: Boolean) {
        val info = MessageNotificationCache.INSTANCE.loadInfo(dialogId).blockingGetOrNull() ?: return
        
        val container = info.container ?: return
        val messages = info.messages ?: return
        
        if (messages.isEmpty()) return
        
        val sortedMessages = messages.sortedWith(compareBy { it.id })
        
        // Index of the last message whose id is at most itemId; null ids never match.
        val targetIndex = sortedMessages.indices.indexOfLast { 
            val msg = sortedMessages[it]
            msg.id != null && msg.id!! <= itemId
        }
        
        // Without markAsRead only a message with exactly itemId is removed; otherwise nothing changes.
        if (targetIndex < 0 || !markAsRead && sortedMessages[targetIndex].id != itemId) return
        // markAsRead drops everything up to and including that message; otherwise only that one is
        // removed. For example, ids 3, 5, 8 with itemId 6 give [8], or with itemId 5 [3, 8].
        val remainingMessages = if (markAsRead) {
            sortedMessages.subList(targetIndex + 1, sortedMessages.size).toList()
        } else {
            sortedMessages.toMutableList().also { it.removeAt(targetIndex) }
        }
        
        // Removing the only message left, or marking all of them as read, takes the full dismissal
        // path instead of reposting an empty notification.
        if (remainingMessages.isEmpty()) {
            dismissNotification(context, dialogId)
            return
        }
        
        val lastMessage = remainingMessages.last()
        
        val updatedContainer = MessageNotification.MessageNotificationContainer(
            container.title,
            lastMessage.text,
            container.subtext,
            MessageNotification.getMessageTag(dialogId, lastMessage.id ?: 0),
            false,
            lastMessage.bigImageUrl,
            dialogId,
            lastMessage.id ?: 0,
            false,
            container.hasEncryptedMessages,
            container.isVoicePush
        )
        
        updatedContainer.setUpdated(true)
        
        // The new info keeps the cached imageUrl, fileUrl and chatImageUrl and swaps in the
        // remaining messages.
        val newInfo = MessageNotificationInfo(updatedContainer, info.imageUrl, info.fileUrl, remainingMessages, info.chatImageUrl)
        
        MessageNotificationCache.INSTANCE.saveInfo(dialogId, newInfo)
        
        val userImageObs = VKImageLoader.getNotificationImage(info.imageUrl)
        val userImage = userImageObs.blockingGetOrNull()
        
        val bigImageObs = VKImageLoader.getNotificationImage(info.chatImageUrl)
        val bigImage = bigImageObs.blockingGetOrNull()
        
        val file = if (OsUtil.isNotificationFileSupported() && info.fileUrl != null) {
            NotificationFileLoaderHelper.loadFile(info.fileUrl!!)
        } else {
            null
        }
        
        // Dialog ids above 2e9 get a chat notification
        val notification = if (dialogId > 2000000000) {
            ChatMessageNotification(context, updatedContainer, userImage, file, remainingMessages, bigImage)
        } else {
            MessageNotification(context, updatedContainer, userImage, file, remainingMessages)
        }
        notification.show(NotificationHelper.getNotificationManager(context))
    }
}
