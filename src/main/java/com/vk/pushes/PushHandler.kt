/*
 * Entry point for push events. A new token is stored and the device resubscribed, and each payload
 * is sent by its type to a handler that updates a cache and posts or removes notifications. A new
 * message is added to MessageNotificationCache, and the whole conversation's notification is
 * rebuilt from the cached messages. Business notifies keep their list in
 * BusinessNotifyNotificationCache. The private handlers block on cache loads and image downloads,
 * so they depend on running on the worker thread that delivers the payloads.
 */
package com.vk.pushes

import android.content.Context
import com.dalsaza.lite.im.notifications.MsgFailedHandler
import com.dalsaza.lite.im.notifications.MsgRequestHandler
import com.dalsaza.lite.im.notifications.NotificationFileLoaderHelper
import com.vk.core.extensions.blockingGetOrNull
import com.vk.core.util.AppContextHolder
import com.vk.core.util.OsUtil
import com.vk.im.engine.ImEngine
import com.vk.im.ui.bridges.ImBridge
import com.vk.imageloader.VKImageLoader
import com.vk.pushes.dto.BusinessNotify
import com.vk.pushes.dto.BusinessNotifyNotificationInfo
import com.vk.pushes.i.BusinessNotifyNotificationCache
import com.vk.pushes.i.MessageNotificationCache
import com.vk.pushes.j.BusinessNotifyNotificationHelper
import com.vk.pushes.j.DndHelper
import com.vk.pushes.j.MessageNotificationHelper
import com.vk.pushes.j.NotificationHelper
import com.vk.pushes.notifications.im.BusinessNotifyNotification
import com.vk.pushes.notifications.im.ChatMessageNotification
import com.vk.pushes.notifications.im.MessageNotification

/**
 * The app's push handler. The push service gives it each new push token and each push's payload
 * (on a worker thread; the payload's "type" says what it is). It also hears from the messaging
 * engine about messages that could not be sent.
 */
object PushHandler : ImEngine.MsgSendFailedListener {

    private val msgRequestHandler = MsgRequestHandler()
    /**
     * The ImBridge is an empty anonymous object, so it gives only the interface's default members.
     */
    private val msgFailedHandler = MsgFailedHandler(object : ImBridge {})

    /** A new token means registering the device again. */
    fun onNewToken(token: String) {
        // Stored in PushBridge's preferences, where getToken reads it back.
        PushBridge.instance().setToken(token)
        PushSubscriber.resubscribe()
    }

    fun onMessageReceived(payload: Map<String, String>) {
        val context = AppContextHolder.context
        // A missing id becomes 0; an id that is present but not numeric throws
        // NumberFormatException.
        val dialogId = payload["dialog_id"]?.toInt() ?: 0
        val msgId = payload["msg_id"]?.toInt() ?: 0
        // Unknown types are ignored. msg_edit needs text and title, and the request types need
        // from_id; if one is missing, the !! throws.
        when (payload["type"]) {
            "msg" -> onMessage(context, dialogId, payload)
            "msg_edit" -> MessageNotificationHelper.updateMessage(context, dialogId, msgId, payload["text"]!!, payload["title"]!!)
            "msg_delete" -> MessageNotificationHelper.removeMessage(context, dialogId, msgId, false)
            // Read on another device up to msg_id.
            "msg_read" -> MessageNotificationHelper.removeMessage(context, dialogId, msgId, true)
            "business_notify" -> onBusinessNotify(context, dialogId, msgId, payload)
            "business_notify_read" -> BusinessNotifyNotificationHelper.showRemainingNotifications(context, dialogId, msgId)
            "msg_request_pending" -> msgRequestHandler.onPendingRequest(context, ImEngine.instance(), payload["from_id"]!!.toInt())
            "msg_request_accepted" -> msgRequestHandler.onAcceptedRequest(context, ImEngine.instance(), payload["from_id"]!!.toInt(), dialogId)
        }
    }

    override fun onMsgSendFailed(localId: Int, msgVkId: Int) {
        msgFailedHandler.loadAndNotify(AppContextHolder.context, ImEngine.instance(), localId, msgVkId)
    }

    /** Adds the message to its conversation's cache and shows them; nothing while do-not-disturb is on. */
    private fun onMessage(context: Context, dialogId: Int, payload: Map<String, String>) {
        // Both the global and the per-chat do-not-disturb checks run before the cache is touched,
        // so a muted message is not even cached.
        if (DndHelper.isDndActive() || DndHelper.isChatDndActive(context, dialogId)) return
        val cache = MessageNotificationCache.INSTANCE
        cache.addFromPayload(payload)
        // Waits for the cache load. With no info or no container, the push is dropped without a
        // notification.
        val info = cache.loadInfo(dialogId).blockingGetOrNull() ?: return
        val container = info.container ?: return
        val messages = cache.getPushMessages(dialogId)
        val userImage = VKImageLoader.getNotificationImage(info.imageUrl).blockingGetOrNull()
        val fileUrl = info.fileUrl
        // The picture file is downloaded only when the OS supports notification files and the
        // message has one. Otherwise it is null, and MessageNotification shows inbox lines
        // instead.
        val file = if (OsUtil.isNotificationFileSupported() && fileUrl != null) NotificationFileLoaderHelper.loadFile(fileUrl) else null
        // Conversation ids above 2000000000 take the chat form, with its own image download and
        // the chats channel. 2000000005 gives a ChatMessageNotification, while 12345 gives a
        // MessageNotification.
        val notification = if (dialogId > 2000000000) {
            val chatImage = VKImageLoader.getNotificationImage(info.chatImageUrl).blockingGetOrNull()
            ChatMessageNotification(context, container, userImage, file, messages, chatImage)
        } else {
            MessageNotification(context, container, userImage, file, messages)
        }
        notification.show(NotificationHelper.getNotificationManager(context))
    }

    /** Adds the notify (replacing one with its id) to the community's cache and shows them. */
    private fun onBusinessNotify(context: Context, undialogId: Int, id: Int, payload: Map<String, String>) {
        val info = BusinessNotifyNotificationCache.loadInfo(undialogId).blockingGetOrNull()
        // Any cached notify with this id is dropped before the new one is appended, so a repeated
        // id replaces its entry and moves to the end: cached ids [5, 7] plus 5 give [7, 5]. With
        // nothing cached, the list has one item.
        val notifies = info?.notifies.orEmpty().filter { it.id != id } + BusinessNotify(id, payload["text"], payload["big_image"])
        // The container's tag is the per-message tag. The notification itself posts under the
        // community-wide tag from BusinessNotifyNotification.getTag.
        val container = BusinessNotifyNotification.BusinessNotifyNotificationContainer(
            payload["title"], payload["text"], payload["subtext"], MessageNotification.getMessageTag(undialogId, id),
            payload["silent"] == "1", payload["big_image"], undialogId, id, payload["mention"] == "1", payload["encrypted"] == "1"
        )
        // Saved before the image download, so the cache holds the new notify even when no image
        // comes back.
        BusinessNotifyNotificationCache.saveInfo(undialogId, BusinessNotifyNotificationInfo(container, payload["image"], notifies))
        val image = VKImageLoader.getNotificationImage(payload["image"]).blockingGetOrNull()
        BusinessNotifyNotification(context, container, image, notifies).show(NotificationHelper.getNotificationManager(context))
    }
}
