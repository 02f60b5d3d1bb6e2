/*
 * Shows an error toast when adding a document to the user's documents fails.
 */
package com.vk.ui.photoviewer

import com.vk.api.base.ThrowableExt

import io.reactivex.functions.Consumer

internal object DocsAddErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ThrowableExt.showToastError(t)
    }
}
