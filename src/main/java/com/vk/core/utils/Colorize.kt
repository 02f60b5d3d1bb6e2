package com.vk.core.utils

import android.text.SpannableString
import android.text.Spanned
import com.vk.core.spans.ForegroundDynamicColorSpan

/**
 * The text in the colour of the theme attribute [colorAttr].
 */
fun colorize(text: CharSequence, colorAttr: Int): CharSequence =
    SpannableString(text).apply { setSpan(ForegroundDynamicColorSpan(colorAttr), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
