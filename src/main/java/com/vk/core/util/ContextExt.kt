package com.vk.core.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import io.reactivex.functions.Consumer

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

fun Context.getDimenPixelSize(id: Int): Int = resources.getDimensionPixelSize(id)

/**
 * Starts the intent, handing a failure (no app to take it, for example) to [onError] instead of
 * throwing.
 */
fun Context.startActivitySafely(intent: Intent, onError: Consumer<Throwable>) {
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        startActivity(intent)
    } catch (e: Exception) {
        onError.accept(e)
    }
}

fun Context.toast(textRes: Int) {
    ToastUtils.show(getString(textRes))
}
