package com.vk.attachpicker.stickers

import android.graphics.Bitmap
import com.vk.dto.stories.model.StickerType

/** A picture sticker of a sticker pack. */
class PackSticker(val stickerId: Int, val packId: Int, bitmap: Bitmap, size: Int, fullId: String?) :
        BitmapSticker(bitmap, size, StickerType.STICKER, fullId)
