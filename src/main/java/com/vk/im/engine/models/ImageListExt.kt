package com.vk.im.engine.models

import com.vk.dto.common.ImageSize

object ImageListExt {
    /** The picture to show of a profile's avatar: its one size, or null without an avatar. */
    @JvmStatic
    fun pickImage(avatar: String?): ImageSize? = avatar?.let { ImageSize(it, 0, 0) }
}
