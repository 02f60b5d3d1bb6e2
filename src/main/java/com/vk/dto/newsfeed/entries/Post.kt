package com.vk.dto.newsfeed.entries

import com.vk.dto.polls.Poll
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/** A wall post with its author's name, its likes and comments counts, and whether it takes comments. */
class Post(
    val ownerId: Int,
    val postId: Int,
    val fromId: Int,
    val text: String,
    val date: Long,
    val likesCount: Int,
    var commentsCount: Int,
    val canComment: Boolean,
    val authorName: String
) {
    companion object {
        /** Reads a post object of the API; profiles are the answer's authors by id. */
        @JvmStatic
        fun parse(json: JSONObject, profiles: Map<Int, UserProfile>): Post {
            val comments = json.optJSONObject("comments")
            val fromId = json.optInt("from_id")
            return Post(json.getInt("owner_id"), json.getInt("id"), fromId, json.optString("text"), json.optLong("date"),
                json.optJSONObject("likes")?.optInt("count") ?: 0, comments?.optInt("count") ?: 0,
                comments?.optInt("can_post") == 1, profiles[fromId]?.fullName ?: "")
                .apply { poll = json.optJSONArray("attachments")?.let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
                    ?.firstOrNull { it.optString("type") == "poll" }?.let { Poll.parse(it.getJSONObject("poll")) } }
        }
    }

    /** The poll attached to the post, if any. */
    var poll: Poll? = null
}
