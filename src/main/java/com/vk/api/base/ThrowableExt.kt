package com.vk.api.base

import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.util.ToastUtils
import com.vk.log.L
import com.dalsaza.lite.R

object ThrowableExt {

    /** Shows what went wrong: the API's own message, or a network failure's. */
    @JvmStatic
    fun showToastError(e: Throwable) {
        L.e(e)
        val message = if (e is VKApiExecutionException) e.message else null
        if (message != null) ToastUtils.show(message) else ToastUtils.show(R.string.err_text)
    }

    /** Shows an API error the way [showToastError] shows any failure. */
    @JvmStatic
    fun showError(e: VKApiExecutionException) = showToastError(e)
}

/** Shows what went wrong as a toast. */
fun Throwable.showToastError() = ThrowableExt.showToastError(this)
