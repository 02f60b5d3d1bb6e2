package com.vk.api.groups

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.group.GroupChat
import org.json.JSONObject

/**
 * groups.getChats: a page of a community's chats, and whether the signed-in user may create one.
 */
class GroupsGetChats(groupId: Int, offset: Int, count: Int) : ApiRequest<GroupsGetChats.Result>("groups.getChats") {

    init {
        param("group_id", groupId)
        param("offset", offset)
        param("count", count)
    }

    override fun parse(response: JSONObject): Result {
        val answer = response.getJSONObject("response")
        return Result(VKList.parse(answer) { GroupChat.parse(it) }, answer.optInt("can_create") == 1)
    }

    class Result(val chats: VKList<GroupChat>, val canCreate: Boolean)
}
