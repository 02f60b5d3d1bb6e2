/*
 * Passes only type 0 bus events, which the presenter reports as progress.
 */
package com.vk.webapp

import io.reactivex.functions.Predicate

internal object ProgressFilter : Predicate<CoverUploadEventBus.Event> {
    override fun test(t: CoverUploadEventBus.Event): Boolean = t.type == 0
}
