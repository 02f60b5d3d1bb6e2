package com.dalsaza.lite.api.wall

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * Likes (likes.add) or unlikes (likes.delete) an item of an owner: a post, photo or video by
 * [type] (0, 1, 2), or a comment on one when [isComment].
 */
class WallLike(
    liked: Boolean,
    ownerId: Int,
    itemId: Int,
    isComment: Boolean,
    type: Int,
    postId: Int,
    accessKey: String?
) : ApiRequest<WallLike.Result>(if (liked) "likes.add" else "likes.delete") {

    class Result(val likesCount: Int)

    init {
        param("type", (if (isComment) "comment" else TYPES[type]))
        param("owner_id", ownerId)
        param("item_id", itemId)
        if (postId != 0) param("post_id", postId)
        param("access_key", accessKey)
    }

    override fun parse(response: JSONObject) = Result(response.getJSONObject("response").getInt("likes"))

    private companion object {
        val TYPES = arrayOf("post", "photo", "video")
    }
}
