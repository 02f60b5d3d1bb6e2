package com.vk.api.groups

import com.vk.api.base.ApiRequest
import com.vk.api.base.VkPaginationList
import com.vk.dto.common.data.VKList
import com.vk.dto.group.Group
import org.json.JSONObject

/**
 * groups.get (extended): a page of the communities of a user that pass the filter, with the
 * given fields.
 */
class GroupsGetExtended(offset: Int, count: Int, filter: String, fields: String) :
    ApiRequest<VkPaginationList<Group>>("groups.get") {

    init {
        param("extended", 1)
        param("offset", offset)
        param("count", count)
        param("filter", filter)
        param("fields", fields)
    }

    fun setOwnerId(ownerId: Int) {
        param("user_id", ownerId)
    }

    override fun parse(response: JSONObject): VkPaginationList<Group> {
        val list = VKList.parse(response.optJSONObject("response")) { Group.parse(it) }
        return VkPaginationList(list, list.total)
    }
}
