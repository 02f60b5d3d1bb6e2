package com.vk.api.messages

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * messages.joinChatByInviteLink: joins the signed-in user to the chat; the answer is the chat's id.
 */
class MessagesJoinChatByInviteLink(link: String) : ApiRequest<Int>("messages.joinChatByInviteLink") {

    init {
        param("link", link)
    }

    override fun parse(response: JSONObject): Int = response.getJSONObject("response").getInt("chat_id")
}
