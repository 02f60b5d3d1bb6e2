package com.vk.pushes.dto

import com.vk.pushes.notifications.im.MessageNotification
import java.io.Serializable

/**
 * What a conversation's notification was last shown from: the newest message's container, the
 * sender's avatar, the picture file's address, the messages and the chat's image.
 */
data class MessageNotificationInfo(
    val container: MessageNotification.MessageNotificationContainer?,
    val imageUrl: String?,
    val fileUrl: String?,
    val messages: List<PushMessage>?,
    val chatImageUrl: String?
) : Serializable
