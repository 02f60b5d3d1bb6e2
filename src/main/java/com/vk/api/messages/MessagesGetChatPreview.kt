package com.vk.api.messages

import com.vk.api.base.ApiRequest
import com.vk.dto.group.GroupChat
import org.json.JSONObject

/**
 * messages.getChatPreview: the chat that an invitation link leads to.
 */
class MessagesGetChatPreview(link: String) : ApiRequest<GroupChat>("messages.getChatPreview") {

    init {
        param("link", link)
    }

    override fun parse(response: JSONObject): GroupChat = GroupChat.parse(response.getJSONObject("response").getJSONObject("preview"))
}
