/*
 * Asks for one wall item with profiles and builds a Post from the first item; a wall with no posts
 * makes that first-item read throw.
 */
package com.vk.api.wall

import com.dalsaza.lite.NewsComment
import com.vk.api.base.ApiRequest
import com.vk.dto.newsfeed.entries.Post
import org.json.JSONObject

/** The newest post on a wall. */
class WallGet(ownerId: Int) : ApiRequest<Post>("wall.get") {
    init {
        param("owner_id", ownerId)
        param("count", 1)
        param("extended", 1)
    }

    override fun parse(response: JSONObject): Post {
        val answer = response.getJSONObject("response")
        return Post.parse(answer.getJSONArray("items").getJSONObject(0), NewsComment.profiles(answer))
    }
}
