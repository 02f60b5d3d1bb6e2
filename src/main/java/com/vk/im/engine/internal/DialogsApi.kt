package com.vk.im.engine.internal

import com.vk.api.base.ApiRequest
import com.vk.dto.user.UserProfile
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.dialogs.Dialog
import org.json.JSONObject

/** Dialogs of an answer together with the people they name. */
class DialogsPage(val dialogs: List<Dialog>, val profiles: ProfilesInfo)

private fun parsePage(response: JSONObject): DialogsPage {
    val profiles = ProfilesInfo()
    return DialogsPage(Dialog.parseList(response.getJSONObject("response"), profiles), profiles)
}

/** The user's conversations, most recent first. */
class MessagesGetConversations(count: Int) : ApiRequest<DialogsPage>("messages.getConversations") {
    init {
        param("count", count)
        param("extended", 1)
    }

    override fun parse(response: JSONObject) = parsePage(response)
}

/** Conversations whose title or person's name matches the query. */
class MessagesSearchConversations(query: String, count: Int) : ApiRequest<DialogsPage>("messages.searchConversations") {
    init {
        param("q", query)
        param("count", count)
        param("extended", 1)
    }

    override fun parse(response: JSONObject) = parsePage(response)
}

/** The people the server suggests writing to; can_write_private_message tells whether one may. */
class SearchGetHints(limit: Int) : ApiRequest<List<Pair<UserProfile, Boolean>>>("search.getHints") {
    init {
        param("limit", limit)
        param("filters", "correspondents")
    }

    override fun parse(response: JSONObject): List<Pair<UserProfile, Boolean>> {
        val items = response.getJSONObject("response").getJSONArray("items")
        return (0 until items.length()).map {
            val json = items.getJSONObject(it).getJSONObject("profile")
            UserProfile.parse(json) to (json.optInt("can_write_private_message") == 1)
        }
    }
}
