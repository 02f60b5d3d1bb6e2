/*
 * Casts a bus event to Result and throws on any other class, so it runs after CompleteFilter.
 */
package com.vk.webapp

import io.reactivex.functions.Function

internal object CompleteMapper : Function<CoverUploadEventBus.Event, CoverUploadEventBus.Result> {
    override fun apply(t: CoverUploadEventBus.Event): CoverUploadEventBus.Result = t as CoverUploadEventBus.Result
}
