package com.vk.im.engine.models.attaches

import com.vk.dto.common.Image

/** A video in a message, with its cover, first frames and the address of its file. */
class AttachVideo(
    override val ownerId: Int,
    override val id: Int,
    val title: String,
    val image: Image,
    val firstFrame: Image,
    val url: String?,
    override val peerId: Int
) : Attach
