/*
 * Adapts a Kotlin function to an RxJava Consumer by forwarding each value to it.
 */
package com.vk.search.holder

import io.reactivex.functions.Consumer

internal class SearchHolderConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(t : T) {
        function(t)
    }
}
