package com.vk.pushes.notifications.im

import android.content.Context
import android.graphics.Bitmap
import com.vk.pushes.NotificationChannelsServer
import com.vk.pushes.dto.PushMessage
import java.io.File

/**
 * A message request's notification, in the message-requests channel; one per conversation, so a
 * later one about the same request takes the place of the earlier.
 */
abstract class MsgRequestNotification(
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

    open class Container(dialogId: Int, title: String, text: String) :
        MessageNotificationContainer(title, text, null, null, false, null, dialogId, 0, false, false, false)
}
