package com.vk.stickers

import com.vk.core.util.Screen

object StickersConfig {
    /** The side of a sticker cell, in pixels. */
    @JvmField
    val STICKER_SIZE = Screen.dp(64)
}
