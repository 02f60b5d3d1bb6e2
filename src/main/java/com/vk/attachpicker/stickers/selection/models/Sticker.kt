package com.vk.attachpicker.stickers.selection.models

/** A sticker offered by the picker: its image, and its animation if it has one. */
class Sticker(val id: Int, val packId: Int, val url: String, val animationUrl: String?) {
    val fullId: String
        get() = "${packId}_$id"
}
