/*
 * Asks for a number of friend suggestions. It wraps the parsed profiles, the caller's title and
 * the answer's track code into one recommendations block.
 */
package com.vk.api.friends

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.newsfeed.entries.AbstractProfilesRecommendations
import com.vk.dto.newsfeed.entries.ProfilesRecommendations
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/**
 * friends.getSuggestions: people the signed-in user may know, as a recommendations block with the
 * answer's track code.
 */
class FriendsGetSuggestions(count: Int, private val title: String) : ApiRequest<ProfilesRecommendations>("friends.getSuggestions") {

    init {
        param("count", count)
        param("fields", "photo_100,can_write_private_message")
    }

    override fun parse(response: JSONObject): ProfilesRecommendations {
        // optJSONObject gives null when "response" is missing or is not an object. The track code
        // below then stays null as well.
        val answer = response.optJSONObject("response")
        val profiles = VKList.parse(answer) { json ->
            UserProfile.parse(json).apply {
                canWrite = json.optInt("can_write_private_message") == 1
                objectType = UserProfile.ObjectType.USER
            }
        }
        // The title is never sent to the server; it only labels the block.
        return ProfilesRecommendations(title, profiles, AbstractProfilesRecommendations.TrackData(answer?.optString("track_code", null)))
    }
}
