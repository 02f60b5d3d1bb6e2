/*
 * Builds a one-space string whose single character is drawn as the icon. A theme-attribute tint
 * wins over a colour resource, and with neither the icon keeps its own colours.
 */
package com.vk.core.utils

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import com.vk.core.ui.themes.VKThemeHelper

/**
 * Makes a one-character text showing an icon, tinted by a theme attribute or a colour resource.
 */
class SpannableUtils(private val drawableRes: Int) {
    private var colorAttr = 0
    private var colorRes = 0

    fun setColorAttr(attr: Int): SpannableUtils {
        colorAttr = attr
        return this
    }

    fun setColorRes(res: Int): SpannableUtils {
        colorRes = res
        return this
    }

    fun build(context: Context): CharSequence {
        // mutate gives this icon its own state, so the tint does not change other drawables made
        // from the same resource.
        val icon = context.getDrawable(drawableRes)!!.mutate()
        when {
            colorAttr != 0 -> icon.setTint(VKThemeHelper.resolveColor(colorAttr))
            colorRes != 0 -> icon.setTint(context.getColor(colorRes))
        }
        icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
        return SpannableString(" ").apply { setSpan(ImageSpan(icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    }
}
