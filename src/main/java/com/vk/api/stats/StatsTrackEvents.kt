package com.vk.api.stats

import com.vk.api.base.ApiRequest
import com.vk.log.L
import org.json.JSONObject

/**
 * stats.trackEvents: sends one analytics event (a JSON object with its name under "e").
 */
class StatsTrackEvents(event: String) : ApiRequest<Boolean>("stats.trackEvents") {

    init {
        param("events", "[$event]")
    }

    /** Sends in the background; a failure is only logged. */
    fun execute() {
        toObservable().subscribe({}, { L.warning("Analytics event not sent", it) })
    }

    override fun parse(response: JSONObject): Boolean = response.optInt("response") == 1
}
