/*
 * Sets a text view's start or end icon from a drawable resource, clearing the other three sides,
 * or sets its text colour from a colour resource.
 */
package com.vk.core.extensions

import android.widget.TextView

fun TextView.setDrawableStart(drawableRes: Int) {
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRes, 0, 0, 0)
}

fun TextView.setDrawableEnd(drawableRes: Int) {
    setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawableRes, 0)
}

fun TextView.setTextColorRes(colorRes: Int) {
    setTextColor(context.getColor(colorRes))
}
