package com.vk.core.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import io.reactivex.functions.Consumer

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
