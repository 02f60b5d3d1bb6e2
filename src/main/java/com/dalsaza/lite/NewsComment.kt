package com.dalsaza.lite

import com.vk.dto.stickers.StickerItem
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/** A comment of a post as the API gives it, with its author's name and photo. */
class NewsComment(
    override var id: Int,
    override val uid: Int,
    override val text: String,
    val date: Long,
    val sticker: StickerItem?,
    val replyToComment: Int,
    var threadCount: Int,
    var userName: String,
    var userPhoto: String?
) : Comment {

    companion object {
        /** Reads a comment object of the API; profiles are the answer's authors by id. */
        @JvmStatic
        fun parse(json: JSONObject, profiles: Map<Int, UserProfile>): NewsComment {
            val uid = json.optInt("from_id")
            val author = profiles[uid]
            var sticker: StickerItem? = null
            val attachments = json.optJSONArray("attachments")
            for (i in 0 until (attachments?.length() ?: 0)) {
                val attachment = attachments!!.getJSONObject(i)
                if (attachment.optString("type") == "sticker") sticker = StickerItem.parse(attachment.getJSONObject("sticker"))
            }
            return NewsComment(json.getInt("id"), uid, json.optString("text"), json.optLong("date"), sticker,
                json.optInt("reply_to_comment"), json.optJSONObject("thread")?.optInt("count") ?: 0,
                author?.fullName ?: "", author?.photo)
        }

        /** The users of an answer's "profiles", by id. */
        @JvmStatic
        fun profiles(response: JSONObject): Map<Int, UserProfile> {
            val array = response.optJSONArray("profiles") ?: return emptyMap()
            return (0 until array.length()).map { UserProfile.parse(array.getJSONObject(it)) }.associateBy { it.uid }
        }
    }
}
