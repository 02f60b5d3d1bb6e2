/*
 * Places each child at an offset clamped to the free width. It then hands the difference between
 * the wanted and the actual offset to the callout drawable, so the arrow still points at the delta
 * point. Either setter triggers a new layout, which recomputes that drawable's leftSize.
 */
package com.vk.stickers

import android.content.Context
import android.view.ViewGroup
import com.vk.core.util.Screen

/**
 * Holds the suggestions row: its child starts delta pixels from the left (as far as it fits),
 * and the callout's arrow stays leftSizeBase dp right of the delta point.
 */
class LeftDeltaLayout(context: Context) : ViewGroup(context) {
    private var background: CalloutPopupBackgroundDrawable? = null
    private var delta = 0
    private var leftSizeBase = 0f

    fun setCalloutPopupBackgroundDrawable(drawable: CalloutPopupBackgroundDrawable) {
        background = drawable
    }

    fun setDelta(delta: Int) {
        this.delta = delta
        requestLayout()
    }

    fun setLeftSizeBase(leftSizeBase: Float) {
        this.leftSizeBase = leftSizeBase
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Children may be narrower than the padded width but no wider, and the layout's height
            // is that of the tallest child.
            child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight, MeasureSpec.AT_MOST),
                heightMeasureSpec)
            height = maxOf(height, child.measuredHeight)
        }
        setMeasuredDimension(resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // With a 300-pixel width, no padding, a 200-pixel child and delta 150, the child
            // starts at 100.
            val left = paddingLeft + delta.coerceIn(0, maxOf(0, r - l - paddingLeft - paddingRight - child.measuredWidth))
            child.layout(left, 0, left + child.measuredWidth, child.measuredHeight)
            // Continuing that example, leftSize is 50 plus leftSizeBase in pixels: the child was
            // pulled back by 50, so the arrow moves right by the same amount.
            background?.leftSize = paddingLeft + delta - left + Screen.dp(leftSizeBase)
        }
    }
}
