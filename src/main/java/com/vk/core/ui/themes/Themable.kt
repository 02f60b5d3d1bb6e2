package com.vk.core.ui.themes

/** A view that redraws itself in the colours of the current theme. */
interface Themable {
    fun applyTheme()
}
