/*
 * Wraps a pack's Lottie composition in a drawable that repeats forever and reports the drawable's
 * intrinsic size.
 */
package com.vk.attachpicker.stickers

import android.graphics.Canvas
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable

/** An animated sticker of a sticker pack, played by Lottie. */
class PackLottieSticker(val stickerId: Int, val packId: Int, val composition: LottieComposition, override val fullId: String?) : ISticker {
    override var isSelected = false

    /**
     * The composition is set at construction, so the intrinsic width and height read later come
     * from it.
     */
    val drawable = LottieDrawable().apply {
        setComposition(composition)
        repeatCount = LottieDrawable.INFINITE
    }

    override fun getWidth() = drawable.intrinsicWidth

    override fun getHeight() = drawable.intrinsicHeight

    override fun draw(canvas: Canvas) = drawable.draw(canvas)
}
