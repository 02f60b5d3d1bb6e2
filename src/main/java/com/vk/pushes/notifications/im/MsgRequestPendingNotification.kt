package com.vk.pushes.notifications.im

import android.content.Context
import android.graphics.Bitmap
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
) : MsgRequestNotification(context, container, userImage, file, messages) {

    class Container(dialogId: Int, title: String, text: String) : MsgRequestNotification.Container(dialogId, title, text)
}
