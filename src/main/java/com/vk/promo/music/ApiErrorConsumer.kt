/*
 * Hands each Rx error that is a VKApiExecutionException to ApiExt.showError with the view's
 * context, and ignores every other throwable.
 */
package com.vk.promo.music

import android.view.View
import com.vk.api.base.ApiExt
import com.vk.api.sdk.exceptions.VKApiExecutionException
import io.reactivex.functions.Consumer

internal class ApiErrorConsumer(
    private val view: View
) : Consumer<Throwable> {
    override fun accept(error: Throwable?) {
        (error as? VKApiExecutionException)?.let { e ->
            ApiExt.showError(e, view.context)
        }
    }
}
