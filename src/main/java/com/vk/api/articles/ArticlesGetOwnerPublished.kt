/*
 * Requests one page, set by offset and count, of an owner's published articles with extended data.
 * Each article is then parsed together with a map of the answer's groups by id.
 */
package com.vk.api.articles

import com.vk.api.base.ApiRequest
import com.vk.dto.articles.Article
import com.vk.dto.common.data.VKList
import com.vk.dto.group.Group
import org.json.JSONObject

/**
 * articles.getOwnerPublished: a page of an owner's published articles, with the owners' communities.
 */
class ArticlesGetOwnerPublished(ownerId: Int, offset: Int, count: Int) : ApiRequest<VKList<Article>>("articles.getOwnerPublished") {

    init {
        param("owner_id", ownerId)
        param("offset", offset)
        param("count", count)
        param("extended", 1)
    }

    override fun parse(response: JSONObject): VKList<Article> {
        val answer = response.optJSONObject("response")
        val groups = answer?.optJSONArray("groups")
        // With no response or no groups array the range is empty, so groups!! only runs when the
        // array exists and the map stays empty otherwise.
        val owners = (0 until (groups?.length() ?: 0)).map { Group.parse(groups!!.getJSONObject(it)) }.associateBy { it.id }
        return VKList.parse(answer) { Article.parse(it, owners) }
    }
}
