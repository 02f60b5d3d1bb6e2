/*
 * Reports a failed like request to the user as an error toast.
 */
package com.vk.ui.photoviewer

import com.vk.api.base.ThrowableExt

import io.reactivex.functions.Consumer

internal object LikeErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ThrowableExt.showToastError(t)
    }
}
