package com.vk.voip

import android.os.SystemClock

/**
 * Times of a call's set-up: how long after the start of the session the relay connected and the
 * peer's phone rang.
 */
object VoipStatManager {
    private const val TAG = "VoipStat"
    private var startedAt = 0L

    fun init() {
        startedAt = SystemClock.elapsedRealtime()
    }

    fun onRelayConnected() = VoipUtils.logInfo(TAG, "relay connected after ${SystemClock.elapsedRealtime() - startedAt} ms")

    fun onRinging() = VoipUtils.logInfo(TAG, "ringing after ${SystemClock.elapsedRealtime() - startedAt} ms")
}
