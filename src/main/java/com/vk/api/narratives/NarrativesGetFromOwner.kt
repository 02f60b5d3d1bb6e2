/*
 * Requests a page of an owner's narratives by offset and count and parses each item with
 * Narrative.parse.
 */
package com.vk.api.narratives

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.narratives.Narrative
import org.json.JSONObject

/**
 * narratives.getFromOwner: a page of an owner's narratives, with their stories.
 */
class NarrativesGetFromOwner(ownerId: Int, offset: Int, count: Int) : ApiRequest<VKList<Narrative>>("narratives.getFromOwner") {

    init {
        param("owner_id", ownerId)
        param("offset", offset)
        param("count", count)
    }

    /**
     * A missing "response" object is passed on as null instead of being thrown here.
     */
    override fun parse(response: JSONObject): VKList<Narrative> = VKList.parse(response.optJSONObject("response")) { Narrative.parse(it) }
}
