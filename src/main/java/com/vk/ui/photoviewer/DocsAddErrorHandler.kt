package com.vk.ui.photoviewer

import com.vk.api.base.showToastError

import io.reactivex.functions.Consumer

/**
 * Shows a toast when adding a document fails.
 */
internal object DocsAddErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.showToastError()
    }
}
