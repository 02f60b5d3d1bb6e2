/*
 * Filter that passes only NarrativeSeenEvent objects from the event stream, so the cast that
 * follows it cannot fail.
 */
package com.vk.profile.adapter.inner

import com.vk.narratives.NarrativeSeenEvent
import io.reactivex.functions.Predicate

internal object NarrativeSeenEventPredicate : Predicate<Any> {

    override fun test(t: Any): Boolean {
        return t is NarrativeSeenEvent
    }
}
