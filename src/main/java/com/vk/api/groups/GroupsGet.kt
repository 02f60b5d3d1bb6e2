package com.vk.api.groups

import com.vk.api.base.ApiRequest
import com.vk.dto.group.Group
import org.json.JSONObject

/** The user's communities; with a filter (for example "admin,editor") only those so managed. */
class GroupsGet(filter: String?) : ApiRequest<ArrayList<Group>>("groups.get") {
    init {
        param("extended", 1)
        param("filter", filter)
    }

    override fun parse(response: JSONObject): ArrayList<Group> = parseGroups(response)

    companion object {
        /** The groups of an answer's response.items, with their deactivated state. */
        @JvmStatic
        fun parseGroups(response: JSONObject): ArrayList<Group> {
            val items = response.getJSONObject("response").getJSONArray("items")
            return (0 until items.length()).mapTo(ArrayList()) {
                val json = items.getJSONObject(it)
                Group.parse(json).apply { deactivated = json.optString("deactivated", null) }
            }
        }
    }
}
