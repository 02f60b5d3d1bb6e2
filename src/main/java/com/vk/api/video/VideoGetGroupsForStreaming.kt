package com.vk.api.video

import com.vk.api.base.ApiRequest
import com.vk.api.groups.GroupsGet
import com.vk.dto.group.Group
import org.json.JSONObject

/** The communities the user may start a live stream as. */
class VideoGetGroupsForStreaming : ApiRequest<List<Group>>("video.getGroupsForStreaming") {
    override fun parse(response: JSONObject): List<Group> = GroupsGet.parseGroups(response)
}
