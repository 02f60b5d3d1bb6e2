/*
 * Each weight builds a normal-style typeface from its system font family name.
 */
package com.vk.core.ui

import android.graphics.Typeface

/** The app's text weights. */
enum class Font(private val family: String) {
    Regular("sans-serif"), Medium("sans-serif-medium");

    fun typeface(): Typeface = Typeface.create(family, Typeface.NORMAL)
}
