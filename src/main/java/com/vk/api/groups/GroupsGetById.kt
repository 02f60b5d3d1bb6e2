/*
 * Loads a single community and parses the first entry of the answer's array into a Group.
 */
package com.vk.api.groups

import com.vk.api.base.ApiRequest
import com.vk.dto.group.Group
import org.json.JSONObject

/**
 * One community by its id.
 */
class GroupsGetById(groupId: Int) : ApiRequest<Group>("groups.getById") {

    init {
        param("group_id", groupId)
    }

    override fun parse(response: JSONObject): Group = Group.parse(response.getJSONArray("response").getJSONObject(0))
}
