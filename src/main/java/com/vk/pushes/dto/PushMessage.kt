package com.vk.pushes.dto

import java.io.Serializable

/**
 * One message shown in a conversation's notification: its id, text, sender's name, whether it was
 * read, and the picture that came with it.
 */
data class PushMessage(
    val id: Int?,
    val text: String,
    val title: String,
    val isRead: Boolean = false,
    val bigImageUrl: String? = null
) : Serializable
