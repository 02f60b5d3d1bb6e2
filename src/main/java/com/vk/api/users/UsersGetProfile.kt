/*
 * Requests one user with the fields the profile screen needs and parses the first element of the
 * answer array as an extended profile.
 */
package com.vk.api.users

import com.dalsaza.lite.api.ExtendedUserProfile
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * users.get: one user with what the profile screen shows.
 */
class UsersGetProfile(uid: Int) : ApiRequest<ExtendedUserProfile>("users.get") {

    init {
        param("user_ids", uid)
        param("fields", "photo_100,sex,screen_name,status,city,counters,career")
    }

    override fun parse(response: JSONObject): ExtendedUserProfile =
        ExtendedUserProfile.parseUser(response.getJSONArray("response").getJSONObject(0))
}
