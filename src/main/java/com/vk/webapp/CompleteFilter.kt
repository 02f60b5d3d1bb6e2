/*
 * Passes only type 2 bus events, which the presenter maps to results.
 */
package com.vk.webapp

import io.reactivex.functions.Predicate

internal object CompleteFilter : Predicate<CoverUploadEventBus.Event> {
    override fun test(t: CoverUploadEventBus.Event): Boolean = t.type == 2
}
