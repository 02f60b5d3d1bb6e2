package com.vk.api.wall

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Adds a comment with a text or a sticker, as a reply when replyTo is set; the answer is its id. */
class WallCreateComment(ownerId: Int, postId: Int, message: String, replyTo: Int, stickerId: Int) :
    ApiRequest<Int>("wall.createComment") {
    init {
        param("owner_id", ownerId)
        param("post_id", postId)
        if (message.isNotEmpty()) param("message", message)
        if (replyTo != 0) param("reply_to_comment", replyTo)
        if (stickerId != 0) param("sticker_id", stickerId)
    }

    override fun parse(response: JSONObject) = response.getJSONObject("response").getInt("comment_id")
}
