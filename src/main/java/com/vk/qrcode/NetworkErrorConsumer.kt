/*
 * Rx error consumer that logs every throwable.
 */
package com.vk.qrcode

import com.vk.core.util.ToastUtils
import com.vk.log.L
import com.dalsaza.lite.R
import com.dalsaza.lite.audio.utils.Utils
import io.reactivex.functions.Consumer

internal object NetworkErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        L.e(t)
        // The no-internet toast appears only when Utils reports no network. Errors that happen
        // while online are only logged.
        if (!Utils.isNetworkAvailable()) {
            ToastUtils.show(R.string.vk_no_inernet_msg)
        }
    }
}
