/*
 * Shared Rx error consumer that passes each throwable to L.e and does nothing else.
 */
package com.vk.qrcode

import com.vk.log.L
import io.reactivex.functions.Consumer

internal object ErrorLogConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        L.e(t)
    }
}
