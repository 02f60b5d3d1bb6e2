package com.vk.pushes.j

/**
 * Reads the addresses of a message push's images from its payload.
 */
object NotificationBuilder {

    /** The sender's avatar. */
    fun getImageUrl(payload: Map<String, String>): String? = payload["image"]

    /** The picture that came with the message, shown from a downloaded file. */
    fun getFileUrl(payload: Map<String, String>): String? = payload["big_image"]

    /** The chat's image. */
    fun getChatImageUrl(payload: Map<String, String>): String? = payload["chat_image"]
}
