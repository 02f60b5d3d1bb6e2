package com.vk.im.engine.models.dialogs

import com.vk.dto.user.UserProfile
import com.vk.im.engine.models.ProfilesInfo
import org.json.JSONObject

/**
 * A conversation: its peer id (a user's id for a private chat), its title for a group chat,
 * whether the user may write to it, its theme and the time of its last message.
 */
class Dialog(val id: Int, val title: String?, private val writable: Boolean, private val theme: String?, val lastTime: Long) {

    fun canWrite() = writable

    fun getTheme() = theme

    companion object {
        /** Reads a conversation object of the API. */
        @JvmStatic
        fun parse(json: JSONObject): Dialog = Dialog(
            json.getJSONObject("peer").getInt("id"),
            json.optJSONObject("chat_settings")?.optString("title"),
            json.optJSONObject("can_write")?.optBoolean("allowed") ?: false,
            json.optString("style", null),
            json.optLong("last_ts")
        )

        /** The dialogs of an answer with items of {"conversation": …} and its "profiles". */
        @JvmStatic
        fun parseList(response: JSONObject, into: ProfilesInfo): List<Dialog> {
            val profiles = response.optJSONArray("profiles")
            for (i in 0 until (profiles?.length() ?: 0)) into.put(UserProfile.parse(profiles!!.getJSONObject(i)))
            val items = response.getJSONArray("items")
            return (0 until items.length()).map { parse(items.getJSONObject(it).getJSONObject("conversation")) }
        }
    }
}
