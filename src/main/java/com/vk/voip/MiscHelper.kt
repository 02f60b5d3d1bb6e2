package com.vk.voip

/**
 * Text helpers of the call screen.
 */
object MiscHelper {

    /** Seconds as "m:ss", or "h:mm:ss" from an hour on. */
    fun formatDuration(seconds: Int): String {
        val h = seconds / 3600
        val m = seconds / 60 % 60
        val s = seconds % 60
        return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%d:%02d", m, s)
    }
}
