package com.vk.api.search

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Puts the profile among the user's recent search results. */
class SearchAddRecents(uid: Int) : ApiRequest<Boolean>("search.addRecents") {
    init {
        param("target_id", uid)
    }

    override fun parse(response: JSONObject) = response.optInt("response") == 1
}
