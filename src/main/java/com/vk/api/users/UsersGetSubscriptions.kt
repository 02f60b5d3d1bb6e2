package com.vk.api.users

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/**
 * users.getSubscriptions (extended): a page of the people and communities a user follows;
 * communities come with negated ids and their name as full name.
 */
class UsersGetSubscriptions(uid: Int, offset: Int, count: Int) : ApiRequest<VKList<UserProfile>>("users.getSubscriptions") {

    init {
        param("user_id", uid)
        param("extended", 1)
        param("offset", offset)
        param("count", count)
    }

    override fun parse(response: JSONObject): VKList<UserProfile> =
        VKList.parse(response.optJSONObject("response")) { item ->
            UserProfile.parse(item).apply {
                if (item.optString("type") == "page") {
                    uid = -uid
                    fullName = item.optString("name")
                }
            }
        }
}
