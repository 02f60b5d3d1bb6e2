package com.vk.api.sdk.utils

/**
 * Delays between retries: none before the first try, then doubling from the minimum after each
 * failure, up to the maximum.
 */
class ExponentialBackoff {

    private var failures = 0

    fun reset() {
        failures = 0
    }

    fun onError() {
        failures++
    }

    fun shouldWait() = failures > 0

    fun delayMs(): Long = minOf(MAX_DELAY_MS, MIN_DELAY_MS shl minOf(failures - 1, 16))

    companion object {
        private const val MIN_DELAY_MS = 500L
        private const val MAX_DELAY_MS = 60_000L
    }
}
