package com.vk.utils.time.wrappers

import com.vk.utils.g.ServerTimeResolver

/**
 * Asks [resolver] again after a failure, up to [retryCount] more times, before the failure is
 * handed on.
 */
class RetryWrapper(
    private val resolver: ServerTimeResolver?,
    private var retryCount: Int,
    private val callback: ServerTimeResolver.ServerTimeCallback
) : ServerTimeResolver.ServerTimeCallback {

    override fun onSuccess(serverTime: Long) = callback.onSuccess(serverTime)

    override fun onFailure() {
        if (resolver != null && retryCount-- > 0) resolver.resolve(this) else callback.onFailure()
    }
}
