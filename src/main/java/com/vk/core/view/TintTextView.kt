package com.vk.core.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

/**
 * A text view whose compound drawables take a colour from the theme.
 */
class TintTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    fun setDynamicDrawableTint(colorAttr: Int) {
        val value = TypedValue()
        if (context.theme.resolveAttribute(colorAttr, value, true)) {
            compoundDrawableTintList = ColorStateList.valueOf(value.data)
        }
    }
}
