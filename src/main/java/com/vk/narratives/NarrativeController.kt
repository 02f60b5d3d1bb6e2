package com.vk.narratives

import com.vk.dto.narratives.Narrative
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * What happens to narratives (deleted, seen), for the screens that show them.
 */
class NarrativeController private constructor() {
    private val events = PublishSubject.create<Any>()

    fun events(): Observable<Any> = events

    fun post(event: Any) {
        events.onNext(event)
    }

    companion object {
        private val instance = NarrativeController()

        @JvmStatic
        fun instance() = instance

        /** The same narrative: the same id of the same owner. */
        @JvmStatic
        fun isSameNarrative(a: Narrative, b: Narrative) = a.id == b.id && a.ownerId == b.ownerId
    }
}
