package base.core.rx

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * An event bus: what is posted reaches the current subscribers of [events].
 */
class RxBus<T : Any> {
    private val subject = PublishSubject.create<T>().toSerialized()

    fun events(): Observable<T> = subject

    fun post(event: T) = subject.onNext(event)
}
