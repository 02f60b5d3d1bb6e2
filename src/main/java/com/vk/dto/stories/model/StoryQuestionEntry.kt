package com.vk.dto.stories.model

import com.vk.dto.user.UserProfile
import org.json.JSONObject

/** A question asked through a story; the author is known unless it was asked anonymously. */
data class StoryQuestionEntry(
        val id: Int,
        val text: String,
        val authorId: Int?,
        val authorProfile: UserProfile?,
        val isAnonymous: Boolean,
        val isAuthorBanned: Boolean
) {
    val authorName: String?
        get() = authorProfile?.firstName

    val authorNameForBan: String?
        get() = authorProfile?.fullName

    companion object {
        /** Reads a question object of the API (id, text, from_id unless anonymous, is_anonymous, is_author_banned). */
        @JvmStatic
        fun parse(json: JSONObject, profiles: Map<Int, UserProfile>): StoryQuestionEntry {
            val authorId = if (json.has("from_id")) json.getInt("from_id") else null
            return StoryQuestionEntry(json.getInt("id"), json.optString("text"), authorId, profiles[authorId],
                    json.optInt("is_anonymous") == 1, json.optInt("is_author_banned") == 1)
        }
    }
}
