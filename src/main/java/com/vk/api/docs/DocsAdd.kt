package com.vk.api.docs

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Copies another owner's document into the signed-in user's documents (docs.add). */
class DocsAdd(ownerId: Int, docId: Int, accessKey: String?) : ApiRequest<Boolean>("docs.add") {
    init {
        param("owner_id", ownerId)
        param("doc_id", docId)
        param("access_key", accessKey)
    }

    /** The answer is the copy's id. */
    override fun parse(response: JSONObject): Boolean = response.optInt("response") > 0
}
