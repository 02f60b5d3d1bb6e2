/*
 * Sets a view's top margin; the cast fails unless the view already has margin layout params.
 */
package com.vk.core.extensions

import android.view.View
import android.view.ViewGroup

fun View.setMarginTop(margin: Int) {
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.topMargin = margin
    layoutParams = params
}
