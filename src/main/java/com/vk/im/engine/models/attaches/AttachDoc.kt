package com.vk.im.engine.models.attaches

import com.vk.dto.common.Image

/** A document in a message; a GIF carries the address of its video rendition in [videoUrl]. */
class AttachDoc(
    override val ownerId: Int,
    override val id: Int,
    val title: String,
    val extension: String,
    val size: Long,
    val videoUrl: String?,
    override val date: Long,
    override val preview: Image,
    override val peerId: Int,
    val accessKey: String?
) : AttachWithImage, WithDate, WithPreview {
    override val imageUrl: String?
        get() = preview.largest?.url

    val isGif: Boolean
        get() = extension.equals("gif", ignoreCase = true)
}
