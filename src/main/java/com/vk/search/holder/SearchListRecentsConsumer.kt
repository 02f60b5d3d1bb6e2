/*
 * A shared success callback for recents additions; it ignores the Boolean result and only writes a
 * debug log line.
 */
package com.vk.search.holder

import com.vk.log.L
import io.reactivex.functions.Consumer

internal class SearchListRecentsConsumer private constructor() :
    Consumer<Boolean> {
    companion object {
        val instance: SearchListRecentsConsumer =
            SearchListRecentsConsumer()
    }

    override fun accept(bool: Boolean) {
        L.d("Profile successfully added to recents")
    }
}
