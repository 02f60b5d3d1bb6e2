/*
 * Sends one messages.getConversationsById request and parses the reply into a map of conversations
 * keyed by peer id, plus the profiles of the users and communities it lists. Every call goes to
 * the server, and the result is not put into the engine's cache.
 */
package com.vk.im.engine.commands.dialogs

import com.vk.api.base.ApiRequest
import com.vk.im.engine.ImEngine
import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.Profile
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.dialogs.Dialog
import org.json.JSONArray
import org.json.JSONObject

/**
 * Loads a conversation by id (messages.getConversationsById), with the profiles of its people
 * when extended. A conversation the server does not return is missing from [Result.dialogs].
 */
class DialogsGetByIdExtCmd(private val args: DialogsGetByIdArgs) : ImEngineCmd<DialogsGetByIdExtCmd.Result>() {

    class Result(val dialogs: Map<Int, Dialog>, val profiles: ProfilesInfo)

    override fun onExecute(env: ImEngine): Result = ConversationsGetById(args.id, args.extended).execSync()

    private class ConversationsGetById(peerId: Int, extended: Boolean) : ApiRequest<Result>("messages.getConversationsById") {
        init {
            param("peer_ids", peerId)
            param("extended", if (extended) 1 else 0)
        }

        override fun parse(response: JSONObject): Result {
            val r = response.getJSONObject("response")
            val dialogs = HashMap<Int, Dialog>()
            // The peer id keys the map, so a repeated peer keeps its last item. Title and photo
            // come from chat_settings and stay null when it is absent. The inviter becomes a
            // Member only when message_request_data exists; a missing inviter_id inside it gives
            // optInt's 0.
            forEach(r.optJSONArray("items")) {
                val id = it.getJSONObject("peer").getInt("id")
                val chat = it.optJSONObject("chat_settings")
                val inviter = it.optJSONObject("message_request_data")?.optInt("inviter_id")
                dialogs[id] = Dialog(
                    id,
                    chat?.optString("title"),
                    chat?.optJSONObject("photo")?.optString("photo_100"),
                    inviter?.let { Member(it) }
                )
            }
            val profiles = ArrayList<Profile>()
            forEach(r.optJSONArray("profiles")) {
                val name = it.optString("first_name") + " " + it.optString("last_name")
                profiles.add(Profile(Member(it.getInt("id")), name, it.optString("photo_100", null)))
            }
            forEach(r.optJSONArray("groups")) {
                // Communities get negated ids, so group 42 becomes Member(-42), matching the
                // negative ids used for community owners elsewhere.
                profiles.add(Profile(Member(-it.getInt("id")), it.optString("name"), it.optString("photo_100", null)))
            }
            return Result(dialogs, ProfilesInfo(profiles))
        }

        private fun forEach(array: JSONArray?, f: (JSONObject) -> Unit) {
            // A null array gives a length of 0, so the loop never reaches the !! dereference.
            for (i in 0 until (array?.length() ?: 0)) f(array!!.getJSONObject(i))
        }
    }
}
