package com.vk.api.pages

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * pages.get: a wiki page of a community, by its title; the answer is its title and text.
 */
class PagesGet(ownerId: Int, title: String) : ApiRequest<Pair<String, String>>("pages.get") {

    init {
        param("owner_id", ownerId)
        param("title", title)
        param("need_source", 1)
    }

    override fun parse(response: JSONObject): Pair<String, String> {
        val page = response.getJSONObject("response")
        return page.optString("title") to page.optString("source")
    }
}
