package com.vk.core.spans

import android.text.TextPaint
import android.text.style.CharacterStyle
import com.vk.core.ui.themes.VKThemeHelper

/**
 * Text colour from a theme attribute, looked up each time the text is drawn.
 */
class ForegroundDynamicColorSpan(private val colorAttr: Int) : CharacterStyle() {

    override fun updateDrawState(paint: TextPaint) {
        paint.color = VKThemeHelper.resolveColor(colorAttr)
    }
}
