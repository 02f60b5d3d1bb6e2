package com.vk.pushes.notifications.im

import android.content.Context
import android.graphics.Bitmap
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
) : MsgRequestNotification(context, container, userImage, file, messages) {

    class Container(dialogId: Int, title: String, text: String) : MsgRequestNotification.Container(dialogId, title, text)
}
