package com.vk.stories.clickable

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Events about stories' clickable parts (questions deleted, authors banned), to whoever listens. */
class ClickableEventBus private constructor() {
    private val subject = PublishSubject.create<Any>()

    fun send(event: Any) = subject.onNext(event)

    fun events(): Observable<Any> = subject

    companion object {
        private val bus = ClickableEventBus()

        @JvmStatic
        fun bus() = bus
    }
}
