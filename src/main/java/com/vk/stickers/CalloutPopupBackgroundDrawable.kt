/*
 * Lays out three optional drawables side by side on every draw, so a change to leftSize or to the
 * bounds moves the seams between them.
 */
package com.vk.stickers

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * The suggestions callout: a left part leftSize pixels wide, the centre part with the arrow
 * (its own width), and a right part filling the rest.
 */
class CalloutPopupBackgroundDrawable(
    private val left: Drawable?,
    private val center: Drawable?,
    private val right: Drawable?
) : Drawable() {
    var leftSize = 0
        set(value) {
            field = value
            // Redraws at once, because the split is computed only in draw.
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // A negative intrinsic width, meaning none, counts as 0, as does a missing centre.
        val centerWidth = center?.intrinsicWidth?.coerceAtLeast(0) ?: 0
        // Keeps the centre inside the bounds. With bounds 0..200 and a 30-pixel centre, leftSize
        // 250 gives leftEnd 170 and leftSize -10 gives 0.
        val leftEnd = (b.left + leftSize).coerceIn(b.left, b.right - centerWidth)
        left?.setBounds(b.left, b.top, leftEnd, b.bottom)
        center?.setBounds(leftEnd, b.top, leftEnd + centerWidth, b.bottom)
        right?.setBounds(leftEnd + centerWidth, b.top, b.right, b.bottom)
        left?.draw(canvas)
        center?.draw(canvas)
        right?.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        // Alpha and colour filter go to each part alike, so the three pieces draw as one.
        listOf(left, center, right).forEach { it?.alpha = alpha }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        listOf(left, center, right).forEach { it?.colorFilter = colorFilter }
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
