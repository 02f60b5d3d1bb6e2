/*
 * Generic Rx Consumer that forwards every emitted value to the given callback.
 */
package com.vk.qrcode

import io.reactivex.functions.Consumer

internal class ResultConsumer<T>(
    private val callback: (T) -> Unit
) : Consumer<T> {

    override fun accept(t: T) {
        callback(t)
    }
}
