/*
 * A shared success callback for adding a profile to recents; it only writes a debug log line.
 */
package com.vk.search.holder

import com.vk.log.L
import io.reactivex.functions.Consumer

internal class RecentsAddedConsumer private constructor() :
    Consumer<Boolean> {
    companion object {
        val instance: RecentsAddedConsumer =
            RecentsAddedConsumer()
    }

    override fun accept(bool: Boolean) {
        L.d("Profile successfully added to recents")
    }
}
