package com.vk.api.voip

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * Where the calls' event long poll is served: its server address, key and first ts.
 */
class VoipGetLongPollServer : ApiRequest<VoipGetLongPollServer.LongPollServer>("voip.getLongPollServer") {

    class LongPollServer(val key: String, val ts: String, val server: String)

    override fun parse(response: JSONObject): LongPollServer {
        val r = response.getJSONObject("response")
        return LongPollServer(r.getString("key"), r.getString("ts"), r.getString("server"))
    }
}
