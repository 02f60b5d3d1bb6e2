package com.vk.api.groups

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.profile.Address
import org.json.JSONObject

/**
 * groups.getAddresses: the addresses of a community.
 */
class GroupsGetAddresses(groupId: Int) : ApiRequest<VKList<Address>>("groups.getAddresses") {

    init {
        param("group_id", groupId)
    }

    override fun parse(response: JSONObject): VKList<Address> = VKList.parse(response.optJSONObject("response")) { Address.parse(it) }
}
