/*
 * Shows an error toast when loading a photo's tags fails.
 */
package com.vk.ui.photoviewer

import com.vk.api.base.ThrowableExt

import io.reactivex.functions.Consumer

internal object TagsLoadErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ThrowableExt.showToastError(t)
    }
}
