/*
 * Splits the requested members by sign into user ids and community ids, loads each side with its
 * own request, and merges both into one ProfilesInfo. The sign passed to Get turns community ids
 * back to negative during parsing.
 */
package com.vk.im.engine.commands.etc

import com.vk.api.base.ApiRequest
import com.vk.im.engine.ImEngine
import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.Profile
import com.vk.im.engine.models.ProfilesInfo
import org.json.JSONObject

/**
 * The names and avatars of users (users.get) and communities (groups.getById), from the server.
 */
class ProfilesGetCmd(private val args: ProfilesInfoGetArgs) : ImEngineCmd<ProfilesInfo>() {

    override fun onExecute(env: ImEngine): ProfilesInfo {
        // An id of 0 matches neither filter and is never requested.
        val users = args.members.filter { it.id > 0 }.map { it.id }
        val groups = args.members.filter { it.id < 0 }.map { -it.id }
        val loaded = ArrayList<Profile>()
        // A side with no ids sends no request, so with no members the result is an empty
        // ProfilesInfo. Users are loaded before communities.
        if (users.isNotEmpty()) loaded += Get("users.get", "user_ids", users, 1).execSync()
        if (groups.isNotEmpty()) loaded += Get("groups.getById", "group_ids", groups, -1).execSync()
        return ProfilesInfo(loaded)
    }

    private class Get(method: String, idsParam: String, ids: List<Int>, private val sign: Int) : ApiRequest<List<Profile>>(method) {
        init {
            // Example: members 1, -7 and 3 send user_ids=1,3 and group_ids=7.
            param(idsParam, ids.joinToString(","))
            param("fields", "photo_100")
        }

        override fun parse(response: JSONObject): List<Profile> {
            val items = response.getJSONArray("response")
            return (0 until items.length()).map {
                val o = items.getJSONObject(it)
                val name = if (sign > 0) o.optString("first_name") + " " + o.optString("last_name") else o.optString("name")
                Profile(Member(sign * o.getInt("id")), name, o.optString("photo_100", null))
            }
        }
    }
}
