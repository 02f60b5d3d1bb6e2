package com.vk.core.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The activity behind this context, unwrapping context wrappers; null when there is none. */
fun Context.toActivity(): Activity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

/** The activity this context is or wraps, if any. */
fun Context.findActivity(): Activity? = toActivity()

/** Like [toActivity], for callers that must not fail on a context without an activity. */
fun Context.toActivitySafe(): Activity? = try {
    toActivity()
} catch (e: RuntimeException) {
    null
}

fun Context.getColorCompat(colorRes: Int): Int = resources.getColor(colorRes, theme)
