/*
 * Wraps a Kotlin function as an RxJava Consumer, passing each value straight through to it.
 */
package com.vk.search.holder

import io.reactivex.functions.Consumer

class SearchListConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) {
        function(t)
    }
}
