package com.vk.libvideo.autoplay.strategy

import android.graphics.Rect
import android.view.View

object VisibilityCalculator {
    /** The part of the view's area that is on screen, from 0 to 1. */
    fun getVisiblePercent(view: View): Float {
        val area = view.width.toFloat() * view.height
        val rect = Rect()
        if (area <= 0f || !view.getGlobalVisibleRect(rect)) return 0f
        return rect.width() * rect.height() / area
    }
}
