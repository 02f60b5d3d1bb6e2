package com.vk.im.engine.models.attaches

import com.vk.dto.common.Image

/** A photo in a message; [authorId] is who took it, [ownerId] whose album has it. */
class AttachImage(
    override val ownerId: Int,
    override val id: Int,
    val authorId: Int,
    override val date: Long,
    override val preview: Image,
    override val peerId: Int,
    val accessKey: String?
) : AttachWithImage, WithDate, WithPreview {
    override val imageUrl: String
        get() = preview.largest?.url ?: ""

    val width: Int
        get() = preview.largest?.width ?: 0
}
