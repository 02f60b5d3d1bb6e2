/*
 * Lets code request cancellation and others poll whether it was requested.
 */
package com.vk.queue.sync

interface CancellationSignal {
    fun cancel()
    fun isCancelled(): Boolean
}
