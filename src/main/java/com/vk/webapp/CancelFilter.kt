/*
 * Passes only type 3 bus events, which the presenter reports as cancellations.
 */
package com.vk.webapp

import io.reactivex.functions.Predicate

internal object CancelFilter : Predicate<CoverUploadEventBus.Event> {
    override fun test(t: CoverUploadEventBus.Event): Boolean = t.type == 3
}
