/*
 * A shared error handler that discards any Throwable, for subscriptions whose failures need no
 * reaction.
 */
package com.vk.search.holder

import io.reactivex.functions.Consumer

internal class ErrorIgnoringConsumer private constructor() :
    Consumer<Throwable> {
    companion object {
        val instance: ErrorIgnoringConsumer =
            ErrorIgnoringConsumer()
    }

    override fun accept(error: Throwable) {
    }
}
