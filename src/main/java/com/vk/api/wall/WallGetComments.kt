/*
 * Builds a page request for a post's comments and gathers the parsed comments, the answer's counts
 * and the posting right into one result.
 */
package com.vk.api.wall

import com.dalsaza.lite.NewsComment
import com.dalsaza.lite.api.wall.GetCommentsResult
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * A page of a post's comments in the sort order ("asc" or "desc"); with commentId, the replies
 * in that comment's thread.
 */
class WallGetComments(ownerId: Int, postId: Int, offset: Int, count: Int, sort: String, commentId: Int) :
    ApiRequest<GetCommentsResult>("wall.getComments") {
    init {
        param("owner_id", ownerId)
        param("post_id", postId)
        param("offset", offset)
        param("count", count)
        param("sort", sort)
        // Zero means no thread, so the request is for the post's top-level comments.
        if (commentId != 0) param("comment_id", commentId)
        param("extended", 1)
        param("need_likes", 1)
    }

    override fun parse(response: JSONObject): GetCommentsResult {
        val answer = response.getJSONObject("response")
        // Profiles are read once and shared by every comment of the page.
        val profiles = NewsComment.profiles(answer)
        val items = answer.getJSONArray("items")
        // Missing counts read as 0, and can_post is true only when it equals 1.
        return GetCommentsResult((0 until items.length()).map { NewsComment.parse(items.getJSONObject(it), profiles) },
            answer.optInt("count"), answer.optInt("current_level_count"), answer.optInt("can_post") == 1)
    }
}
