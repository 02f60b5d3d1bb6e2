package com.vk.api.wall

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Posts a text on a wall (minus a community's id for its wall); the answer is the new post's id. */
class WallPost(ownerId: Int, message: String) : ApiRequest<Int>("wall.post") {
    init {
        param("owner_id", ownerId)
        param("message", message)
    }

    override fun parse(response: JSONObject) = response.getJSONObject("response").getInt("post_id")
}
