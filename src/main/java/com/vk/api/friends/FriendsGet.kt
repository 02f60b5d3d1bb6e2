/*
 * Fetches the signed-in user's friends and turns each item into a UserProfile marked as a friend
 * and as a user.
 */
package com.vk.api.friends

import com.vk.api.base.ApiRequest
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/** The signed-in user's friends. */
class FriendsGet : ApiRequest<List<UserProfile>>("friends.get") {
    init {
        param("fields", "photo_100,sex,can_write_private_message")
    }

    override fun parse(response: JSONObject): List<UserProfile> {
        val items = response.getJSONObject("response").getJSONArray("items")
        return (0 until items.length()).map {
            val json = items.getJSONObject(it)
            UserProfile.parse(json).apply {
                isFriend = true
                // The fields parameter asks for can_write_private_message so it can be read here.
                // A missing value gives false, because optInt returns 0.
                canWrite = json.optInt("can_write_private_message") == 1
                objectType = UserProfile.ObjectType.USER
            }
        }
    }
}
