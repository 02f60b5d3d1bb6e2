package com.vk.webapp

import io.reactivex.functions.Predicate

/**
 * Keeps only type 4 (failed) events; the view gets onError without details.
 */
internal object ErrorFilter : Predicate<CoverUploadEventBus.Event> {
    override fun test(t: CoverUploadEventBus.Event): Boolean = t.type == 4
}
