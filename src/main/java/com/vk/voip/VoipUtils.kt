package com.vk.voip

import com.vk.log.L

/**
 * The calls' log, tagged by the class that writes.
 */
object VoipUtils {

    fun logInfo(tag: String, message: String) = L.d(tag, message)

    fun logWarning(tag: String, message: String) = L.warning(tag, message)

    fun logError(tag: String, message: String, e: Throwable) = L.error(e, tag, message)
}
