package com.vk.promo.music

import com.vk.music.logger.MusicLogger
import io.reactivex.functions.Consumer

internal class LogErrorConsumer<T> : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        MusicLogger.logError(t)
    }

    companion object {
        /**
         * Holds no state, so this single instance serves every subscription.
         */
        val instance: LogErrorConsumer<Any> = LogErrorConsumer()
    }
}
