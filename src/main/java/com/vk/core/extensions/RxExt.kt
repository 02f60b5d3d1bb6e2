package com.vk.core.extensions

import android.app.ProgressDialog
import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Delivers on the main thread, with a progress dialog shown from subscription until the
 * observable ends or is disposed.
 */
@Suppress("DEPRECATION")
fun <T> Observable<T>.withProgress(context: Context): Observable<T> {
    var dialog: ProgressDialog? = null
    return observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe { dialog = ProgressDialog.show(context, null, null, true, false) }
        .doFinally { dialog?.dismiss() }
}
