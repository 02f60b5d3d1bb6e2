/*
 * Requests one post by its owner_post key, so owner 5 and post 7 give 5_7, and parses the first
 * returned item with the answer's profiles.
 */
package com.vk.api.wall

import com.dalsaza.lite.NewsComment
import com.vk.api.base.ApiRequest
import com.vk.dto.newsfeed.entries.Post
import org.json.JSONObject

/** One post by its owner and id. */
class WallGetById(ownerId: Int, postId: Int) : ApiRequest<Post>("wall.getById") {
    init {
        param("posts", "${ownerId}_$postId")
        param("extended", 1)
    }

    override fun parse(response: JSONObject): Post {
        val answer = response.getJSONObject("response")
        return Post.parse(answer.getJSONArray("items").getJSONObject(0), NewsComment.profiles(answer))
    }
}
