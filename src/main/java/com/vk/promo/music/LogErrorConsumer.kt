/*
 * Rx error consumer that passes every throwable to MusicLogger.logError; the companion keeps one
 * shared instance for callers to reuse.
 */
package com.vk.promo.music

import com.vk.music.logger.MusicLogger
import io.reactivex.functions.Consumer

internal class LogErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        MusicLogger.logError(error)
    }

    companion object {
        val instance: LogErrorConsumer = LogErrorConsumer()
    }
}
