package com.vk.api.messages

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * messages.createChat: creates a chat of a community with the title; the answer is its id.
 */
class MessagesCreateChat(groupId: Int, title: String) : ApiRequest<Int>("messages.createChat") {

    init {
        param("group_id", groupId)
        param("title", title)
    }

    override fun parse(response: JSONObject): Int = response.getInt("response")
}
