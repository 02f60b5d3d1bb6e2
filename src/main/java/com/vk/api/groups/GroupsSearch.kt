/*
 * Searches communities by the query and parses them with GroupsGet.parseGroups. That parser
 * expects response.items and also reads each community's deactivated state.
 */
package com.vk.api.groups

import com.vk.api.base.ApiRequest
import com.vk.dto.group.Group
import org.json.JSONObject

/** Communities whose name matches the query. */
class GroupsSearch(query: String) : ApiRequest<ArrayList<Group>>("groups.search") {
    init {
        param("q", query)
    }

    override fun parse(response: JSONObject): ArrayList<Group> = GroupsGet.parseGroups(response)
}
