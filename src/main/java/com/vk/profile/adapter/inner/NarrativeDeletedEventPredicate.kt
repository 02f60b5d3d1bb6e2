/*
 * Filter that passes only NarrativeDeletedEvent objects from the narrative event stream, so the
 * cast that follows it cannot fail.
 */
package com.vk.profile.adapter.inner

import com.vk.narratives.NarrativeDeletedEvent
import io.reactivex.functions.Predicate

internal object NarrativeDeletedEventPredicate : Predicate<Any> {

    override fun test(t: Any): Boolean {
        return t is NarrativeDeletedEvent
    }
}
