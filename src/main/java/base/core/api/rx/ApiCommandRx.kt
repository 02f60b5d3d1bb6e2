package base.core.api.rx

import com.vk.api.sdk.internal.ApiCommand
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/** Runs the command on the io scheduler. */
fun <T> ApiCommand<T>.toObservable(): Observable<T> =
    Observable.fromCallable { execute() }.subscribeOn(Schedulers.io())
