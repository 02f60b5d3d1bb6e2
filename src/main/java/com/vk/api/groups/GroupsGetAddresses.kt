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

    private var location: android.location.Location? = null

    /** The first [count] addresses, nearest first when [byDistance] and a location is set. */
    constructor(groupId: Int, count: Int, byDistance: Boolean) : this(groupId) {
        param("count", count)
        if (byDistance) param("sort", "distance")
    }

    fun setLocation(location: android.location.Location?) {
        this.location = location
    }

    /** Puts the location into the parameters. */
    fun prepare() {
        location?.let {
            param("latitude", it.latitude.toString())
            param("longitude", it.longitude.toString())
        }
    }
}
