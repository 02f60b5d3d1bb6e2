/*
 * Fills the left part of its bounds, in proportion to its level out of 10000, with one paint whose
 * colour, alpha and colour filter the setters change.
 */
package com.vk.polls.ui.views

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/** A poll option's background: filled from the left in the fill colour by its level (0..10000). */
class PollOptionDrawable : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setFillColor(color: Int) {
        paint.color = color
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // Level 5000 over bounds from 10 to 210 fills 10 to 110; level 0 draws a rectangle of no
        // width.
        canvas.drawRect(b.left.toFloat(), b.top.toFloat(), b.left + b.width() * level / 10000f, b.bottom.toFloat(), paint)
    }

    override fun onLevelChange(level: Int): Boolean {
        invalidateSelf()
        return true
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
