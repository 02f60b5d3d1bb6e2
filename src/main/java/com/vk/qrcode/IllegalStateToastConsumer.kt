/*
 * Rx error consumer that shows the QR API error toast only for IllegalStateException. Any other
 * throwable is ignored without a message.
 */
package com.vk.qrcode

import com.vk.core.util.ToastUtils
import com.dalsaza.lite.R
import io.reactivex.functions.Consumer

internal object IllegalStateToastConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        if (t is IllegalStateException) {
            ToastUtils.show(R.string.qr_api_error)
        }
    }
}
