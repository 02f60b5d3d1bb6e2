/*
 * Turns the answer into a page. parse maps each hint through item, which picks a builder by its
 * type and drops unknown types. profileItem fills a UserProfile for each kind, then sets its
 * object type and track code and wraps it with the query. The page's total is the answer's count,
 * so it can exceed the number of kept items when hints are dropped.
 */
package com.vk.api.search

import com.vk.dto.common.Indexable
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.common.data.PaginatedList
import com.vk.dto.discover.items.SearchLinkItem
import com.vk.dto.discover.items.SearchProfileItem
import com.vk.dto.user.UserProfile
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * One page of what the server finds for the query: people, communities, mini apps and links.
 * People and communities are profiles (a community's uid is negative), an app is a profile that
 * carries the app under "vkapp".
 */
class SearchGetHints(private val query: String, offset: Int, count: Int) : ApiRequest<PaginatedList<Indexable>>("search.getHints") {
    init {
        param("q", query)
        param("offset", offset)
        // The page size goes out as limit, not count.
        param("limit", count)
        param("fields", "photo_100,can_write_private_message,is_friend,is_member,activity,description")
    }

    override fun parse(response: JSONObject): PaginatedList<Indexable> {
        val answer = response.getJSONObject("response")
        val items = answer.getJSONArray("items")
        // mapNotNull drops hints whose type item does not know, so a page may hold fewer items
        // than the server sent.
        val found = (0 until items.length()).mapNotNull { item(items.getJSONObject(it)) }
        return PaginatedList(found, answer.optInt("count"))
    }

    private fun item(json: JSONObject): Indexable? = when (json.optString("type")) {
        "profile" -> profileItem(json.getJSONObject("profile"), UserProfile.ObjectType.USER)
        "group" -> profileItem(json.getJSONObject("group"), UserProfile.ObjectType.GROUP)
        "vk_app" -> profileItem(json.getJSONObject("app"), UserProfile.ObjectType.APP)
        "link" -> SearchLinkItem(json.getJSONObject("link").getString("url"))
        else -> null
    }

    private fun profileItem(json: JSONObject, type: UserProfile.ObjectType): SearchProfileItem {
        val profile = when (type) {
            UserProfile.ObjectType.USER -> UserProfile.parse(json).apply {
                isFriend = json.optInt("is_friend") == 1
                canWrite = json.optInt("can_write_private_message") == 1
                info = json.optString("activity")
            }
            UserProfile.ObjectType.GROUP -> UserProfile().apply {
                // The id is negated so communities are told apart from users by sign.
                uid = -json.getInt("id")
                fullName = json.optString("name")
                photo = json.optString("photo_100", null)
                // For communities, membership is stored in isFriend.
                isFriend = json.optInt("is_member") == 1
                info = json.optString("activity")
            }
            else -> UserProfile().apply {
                val app = ApiApplication.parse(json).apply { description = json.optString("description", null) }
                uid = app.id
                fullName = app.title
                // The first icon's url becomes the photo; with no icon array, the photo stays
                // null.
                photo = json.optJSONArray("icon")?.optJSONObject(0)?.optString("url", null)
                info = json.optString("section")
                extras["vkapp"] = app
            }
        }
        profile.objectType = type
        profile.trackCode = json.optString("track_code", null)
        // The source label is fixed, and every item keeps the query it was found by.
        return SearchProfileItem(profile, "search_global", query)
    }
}
