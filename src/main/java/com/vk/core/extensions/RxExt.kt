package com.vk.core.extensions

import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dalsaza.lite.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.concurrent.Future

/**
 * Blocks for the first item; null when there is none or the source fails.
 */
fun <T> Observable<T>.blockingGetOrNull(): T? =
    try {
        blockingFirst()
    } catch (e: Exception) {
        null
    }

fun Disposable.addTo(disposables: CompositeDisposable): Disposable {
    disposables.add(this)
    return this
}

/**
 * Lets the composite cancel the task: disposing it cancels the future.
 */
fun Future<*>.attachTo(disposables: CompositeDisposable): Disposable =
    Disposables.fromFuture(this).addTo(disposables)

/**
 * Shows a progress dialog while this observable runs, from [delayMs] after subscription until it
 * ends or is disposed; a quick answer shows none. Without a context nothing is shown. A
 * cancelable dialog disposes the stream when cancelled.
 */
@Suppress("DEPRECATION")
fun <T> Observable<T>.wrapProgress(
    context: Context?,
    delayMs: Long = 0L,
    useSpinner: Boolean = true,
    cancelable: Boolean = true
): Observable<T> {
    if (context == null) return this
    return Observable.defer {
        val handler = Handler(Looper.getMainLooper())
        var dialog: ProgressDialog? = null
        var subscription: Disposable? = null
        val show = Runnable {
            dialog = ProgressDialog(context).apply {
                setProgressStyle(if (useSpinner) ProgressDialog.STYLE_SPINNER else ProgressDialog.STYLE_HORIZONTAL)
                isIndeterminate = true
                setMessage(context.getString(R.string.loading))
                setCancelable(cancelable)
                setOnCancelListener { subscription?.dispose() }
                show()
            }
        }
        this.doOnSubscribe {
            subscription = it
            if (delayMs > 0) handler.postDelayed(show, delayMs) else show.run()
        }.doFinally {
            handler.removeCallbacks(show)
            handler.post { dialog?.dismiss() }
        }
    }
}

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
