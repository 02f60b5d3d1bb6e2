package com.vk.api.groups

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * groups.join or groups.leave: the signed-in user joins (follows, goes to) or leaves a community.
 */
class GroupsJoin(groupId: Int, join: Boolean) : ApiRequest<Boolean>(if (join) "groups.join" else "groups.leave") {

    init {
        param("group_id", groupId)
    }

    override fun parse(response: JSONObject) = response.optInt("response") == 1
}
