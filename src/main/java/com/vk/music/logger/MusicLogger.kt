package com.vk.music.logger

import com.vk.log.L

/** The music part's log lines, tagged "music". */
object MusicLogger {
    fun logError(t: Throwable) = L.e("music", t)

    fun logDebug(tag: String, message: String) = L.d("music", tag, message)

    fun logWithTag(tag: String, value: Any?) = L.d("music", tag, value)
}
