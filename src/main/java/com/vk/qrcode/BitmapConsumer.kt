/*
 * Adapts a plain Kotlin callback to an Rx Consumer, so each emitted bitmap reaches that callback.
 */
package com.vk.qrcode

import android.graphics.Bitmap
import io.reactivex.functions.Consumer

internal class BitmapConsumer(
    private val callback: (Bitmap) -> Unit
) : Consumer<Bitmap> {

    override fun accept(t: Bitmap) {
        callback(t)
    }
}
