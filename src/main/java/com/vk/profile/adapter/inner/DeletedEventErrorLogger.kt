/*
 * Error handler for the narrative-deleted subscription; it passes each throwable to L.e.
 */
package com.vk.profile.adapter.inner

import com.vk.log.L
import io.reactivex.functions.Consumer

internal object DeletedEventErrorLogger : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        L.e(t)
    }
}
