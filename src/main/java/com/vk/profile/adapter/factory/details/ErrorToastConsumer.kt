/*
 * Shows the generic error toast for any throwable and ignores its details.
 */
package com.vk.profile.adapter.factory.details

import com.vk.core.util.ToastUtils
import com.dalsaza.lite.R
import io.reactivex.functions.Consumer

object ErrorToastConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        ToastUtils.show(R.string.err_text)
    }
}
