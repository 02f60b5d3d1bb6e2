package com.vk.stats

import android.os.SystemClock
import com.dalsaza.lite.data.Analytics

/**
 * Measures the time spent in sections of the app: start and stop bracket the span in which a
 * screen (the owner) shows the section; each span is sent as an "app_use_time" event.
 */
class AppUseTime private constructor() {

    enum class Section { photo_album }

    private val started = HashMap<Pair<Section, Any>, Long>()

    fun start(section: Section, owner: Any) {
        started[section to owner] = SystemClock.elapsedRealtime()
    }

    fun stop(section: Section, owner: Any) {
        val since = started.remove(section to owner) ?: return
        Analytics.newEvent("app_use_time").addParam("section", section.name)
            .addParam("duration", SystemClock.elapsedRealtime() - since).send()
    }

    companion object {
        val instance = AppUseTime()
    }
}
