package com.vk.attachpicker.stickers

import android.graphics.Canvas

/** Something placed on the story editor's drawing area. */
interface ISticker {
    /** The full id the sticker was picked under ("<packId>_<stickerId>", an emoji's or a GIF's), if any. */
    val fullId: String?

    var isSelected: Boolean

    /** Clickable stickers count against the editor's limits. */
    fun isClickable(): Boolean = false

    fun getWidth(): Int

    fun getHeight(): Int

    fun draw(canvas: Canvas)
}
