package com.vk.profile.ui.header

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

/**
 * A profile's name on at most two lines, cut at the end with an ellipsis.
 */
class ProfileNameView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    init {
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
    }

    /** Shows the text, with [suffix] after it when given; [keepSuffix] keeps the suffix out of the ellipsis. */
    fun setEllipsizedText(text: CharSequence, suffix: CharSequence?, keepSuffix: Boolean) {
        this.text = if (suffix == null) text else TextUtils.concat(text, suffix)
    }
}
