package com.vk.api.account

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * The user's counters by name, such as unseen photos or invitations.
 */
class AccountGetCounters : ApiRequest<Map<String, Int>>("account.getCounters") {

    override fun parse(response: JSONObject): Map<String, Int> {
        val counters = response.getJSONObject("response")
        return counters.keys().asSequence().associateWith { counters.getInt(it) }
    }
}
