package com.vk.utils.time.wrappers

import com.vk.core.util.ThreadUtils
import com.vk.utils.g.ServerTimeResolver

/**
 * Hands the answer on to [callback] on the main thread.
 */
class MainThreadWrapper(private val callback: ServerTimeResolver.ServerTimeCallback) :
    ServerTimeResolver.ServerTimeCallback {

    override fun onSuccess(serverTime: Long) = ThreadUtils.runOnUiThread { callback.onSuccess(serverTime) }

    override fun onFailure() = ThreadUtils.runOnUiThread { callback.onFailure() }
}
