/*
 * A MessageNotification for group chats. It posts to the chats channel and changes only the large
 * icon and how each inbox line reads.
 */
package com.vk.pushes.notifications.im

import android.content.Context
import android.graphics.Bitmap
import com.vk.pushes.NotificationChannelsServer
import com.vk.pushes.dto.PushMessage
import java.io.File

/**
 * A chat's message notification: the chat's image, and each line names its sender.
 */
class ChatMessageNotification(
    context: Context,
    container: MessageNotificationContainer,
    userImage: Bitmap?,
    file: File?,
    messages: List<PushMessage>?,
    private val chatImage: Bitmap?
) : MessageNotification(context, container, userImage, file, messages) {

    override val channelId: String
        get() = NotificationChannelsServer.CHATS

    /**
     * Falls back to the sender's avatar when the chat image did not load.
     */
    override val largeIcon: Bitmap?
        get() = chatImage ?: super.largeIcon

    /**
     * Each line names its sender: a message titled Sender with text hi reads "Sender: hi".
     */
    override fun line(message: PushMessage): CharSequence = "${message.title}: ${message.text}"
}
