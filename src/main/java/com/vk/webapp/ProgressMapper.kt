/*
 * Casts a bus event to Progress and throws on any other class, so it runs after ProgressFilter.
 */
package com.vk.webapp

import io.reactivex.functions.Function

internal object ProgressMapper : Function<CoverUploadEventBus.Event, CoverUploadEventBus.Progress> {
    override fun apply(t: CoverUploadEventBus.Event): CoverUploadEventBus.Progress = t as CoverUploadEventBus.Progress
}
