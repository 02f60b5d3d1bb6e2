package com.vk.core.extensions

import android.app.ProgressDialog
import android.content.Context
import com.dalsaza.lite.R
import io.reactivex.Observable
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
