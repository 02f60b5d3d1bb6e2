/*
 * Requests one page of a community's events and parses each item as a Group.
 */
package com.vk.api.groups

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.group.Group
import org.json.JSONObject

/**
 * groups.getEvents: a page of the events of a community.
 */
class GroupsGetEvents(groupId: Int, offset: Int, count: Int) : ApiRequest<VKList<Group>>("groups.getEvents") {

    init {
        param("group_id", groupId)
        param("offset", offset)
        param("count", count)
    }

    /**
     * optJSONObject is used, so a missing "response" reaches VKList.parse as null instead of
     * throwing here.
     */
    override fun parse(response: JSONObject): VKList<Group> = VKList.parse(response.optJSONObject("response")) { Group.parse(it) }
}
