package com.vk.api.stats

import com.dalsaza.lite.data.Analytics
import com.vk.api.base.ApiRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends one analytics event: its name and parameters, as a JSON list of events.
 */
class StatsTrackEvents(event: Analytics.Event) : ApiRequest<Boolean>("stats.trackEvents") {
    init {
        val json = JSONObject(event.params as Map<*, *>).put("e", event.name)
        param("events", JSONArray().put(json).toString())
    }

    override fun parse(response: JSONObject): Boolean = response.optInt("response") == 1
}
