package com.vk.dto.articles

import com.vk.dto.common.Image
import com.vk.dto.group.Group
import org.json.JSONObject
import java.io.Serializable

/**
 * An article of an owner: title, cover, views and where it is read.
 */
class Article(val id: Int, val ownerId: Int, val title: String?, val url: String?) : Serializable {
    private var views = 0
    @Transient
    private var cover: Image? = null
    @Transient
    private var owner: Owner? = null

    /** Who published the article, with their photo. */
    class Owner(val name: String?, private val photo: String?) {
        fun avatarUrl(size: Int): String? = photo
    }

    fun viewsCount() = views

    fun hasCover() = cover != null

    fun coverUrl(width: Int): String = cover!!.getImageByWidth(width).url

    fun owner() = owner

    companion object {
        /** Reads an article of the API (id, owner_id, title, url, views, photo {sizes}); [owners] are the answer's groups. */
        fun parse(json: JSONObject, owners: Map<Int, Group>) = Article(json.optInt("id"), json.optInt("owner_id"),
            json.optString("title", null), json.optString("url", null)).apply {
            views = json.optInt("views")
            cover = json.optJSONObject("photo")?.let { Image.parse(it.optJSONArray("sizes")) }
            owner = owners[-ownerId]?.let { Owner(it.name, it.photo) }
        }
    }
}
