package com.vk.extensions

import android.view.View

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.setWidth(width: Int) {
    layoutParams = layoutParams.apply { this.width = width }
}

fun View.setHeight(height: Int) {
    layoutParams = layoutParams.apply { this.height = height }
}

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.onClick(f: (View) -> Unit) {
    setOnClickListener { f(it) }
}
