package com.vk.pushes.notifications.im

import android.content.Context
import android.graphics.Bitmap
import com.vk.pushes.NotificationChannelsServer
import com.vk.pushes.dto.PushMessage
import java.io.File

/**
 * Tells that a message request was accepted. It takes the place of the conversation's earlier
 * request notification.
 */
class MsgRequestAcceptedNotification(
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
