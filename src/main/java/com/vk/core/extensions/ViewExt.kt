/*
 * Wraps a Kotlin function as a click listener, and checks whether the view's visibility is
 * VISIBLE.
 */
package com.vk.core.extensions

import android.view.View

fun View.setOnClickListenerTo(onClick: (View) -> Unit) {
    setOnClickListener { onClick(it) }
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE
