package com.vk.pushes.notifications.im

import android.content.Context
import android.graphics.Bitmap
import com.vk.pushes.NotificationChannelsServer
import com.vk.pushes.dto.PushMessage
import java.io.File

/**
 * Tells that someone asks to start a conversation (a message request); the accepted notification
 * later takes its place.
 */
class MsgRequestPendingNotification(
    context: Context,
    container: Container,
    userImage: Bitmap?,
    file: File?,
    messages: List<PushMessage>?
) : MessageNotification(context, container, userImage, file, messages) {

    override val channelId: String
        get() = NotificationChannelsServer.MSG_REQUESTS

    override val notificationTag: String
        get() = "msg_request_${container.conversationId}"

    override val groupKey: String?
        get() = null

    class Container(dialogId: Int, title: String, text: String) :
        MessageNotificationContainer(title, text, null, null, false, null, dialogId, 0, false, false, false)
}
