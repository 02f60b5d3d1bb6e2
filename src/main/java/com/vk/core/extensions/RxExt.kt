package com.vk.core.extensions

import android.app.ProgressDialog
import android.content.Context
import com.dalsaza.lite.R
import io.reactivex.Observable

/**
 * Shows a progress dialog from subscription until the stream ends or is disposed. A cancelable
 * dialog disposes the stream when cancelled.
 */
@Suppress("DEPRECATION")
fun <T> Observable<T>.wrapProgress(context: Context, cancelable: Boolean = true): Observable<T> {
    var dialog: ProgressDialog? = null
    return doOnSubscribe { disposable ->
        dialog = ProgressDialog(context).apply {
            setMessage(context.getString(R.string.loading))
            setCancelable(cancelable)
            setOnCancelListener { disposable.dispose() }
            show()
        }
    }.doFinally { dialog?.dismiss() }
}
