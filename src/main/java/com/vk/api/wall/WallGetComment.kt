/*
 * Fetches one comment with extended data and parses the first item, resolving its author through
 * the profiles that NewsComment.profiles builds from the same answer.
 */
package com.vk.api.wall

import com.dalsaza.lite.NewsComment
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** One comment by its id. */
class WallGetComment(ownerId: Int, commentId: Int) : ApiRequest<NewsComment>("wall.getComment") {
    init {
        param("owner_id", ownerId)
        param("comment_id", commentId)
        param("extended", 1)
    }

    override fun parse(response: JSONObject): NewsComment {
        val answer = response.getJSONObject("response")
        return NewsComment.parse(answer.getJSONArray("items").getJSONObject(0), NewsComment.profiles(answer))
    }
}
