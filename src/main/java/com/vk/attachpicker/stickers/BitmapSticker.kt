/*
 * Draws a bitmap scaled into a size-by-size square at the canvas origin, so width and height both
 * report size.
 */
package com.vk.attachpicker.stickers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import com.vk.dto.stories.model.StickerType

/** A picture sticker drawn as a square of `size` pixels. */
open class BitmapSticker(val bitmap: Bitmap, val size: Int, val type: StickerType, override val fullId: String?) : ISticker {
    override var isSelected = false

    override fun getWidth() = size

    override fun getHeight() = size

    override fun draw(canvas: Canvas) {
        // A null source rect takes the whole bitmap, stretched to fit the square.
        canvas.drawBitmap(bitmap, null, Rect(0, 0, size, size), null)
    }
}
