package com.vk.core.extensions

import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

fun Disposable.addTo(disposables: CompositeDisposable): Disposable {
    disposables.add(this)
    return this
}

/**
 * Shows a progress dialog while this observable runs, from [delayMs] after subscription until it
 * ends or is disposed; a quick answer shows none. Without a context nothing is shown.
 */
fun <T> Observable<T>.wrapProgress(context: Context?, delayMs: Long = 300L, useSpinner: Boolean = true): Observable<T> {
    if (context == null) return this
    return Observable.defer {
        val handler = Handler(Looper.getMainLooper())
        var dialog: ProgressDialog? = null
        val show = Runnable {
            dialog = ProgressDialog(context).apply {
                setProgressStyle(if (useSpinner) ProgressDialog.STYLE_SPINNER else ProgressDialog.STYLE_HORIZONTAL)
                isIndeterminate = true
                show()
            }
        }
        this.doOnSubscribe { handler.postDelayed(show, delayMs) }
            .doFinally {
                handler.removeCallbacks(show)
                handler.post { dialog?.dismiss() }
            }
    }
}
