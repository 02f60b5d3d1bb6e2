/*
 * Requests one page of an album's photos and parses each item with Photo.parse.
 */
package com.vk.api.photos

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.photo.Photo
import org.json.JSONObject

/** A page of an album's photos; rev gives the newest first. */
class PhotosGet(ownerId: Int, albumId: Int, offset: Int, count: Int, rev: Boolean) : ApiRequest<VKList<Photo>>("photos.get") {
    init {
        param("owner_id", ownerId)
        param("album_id", albumId)
        param("offset", offset)
        param("count", count)
        param("rev", if (rev) 1 else 0)
    }

    /**
     * getJSONObject throws when "response" is absent, unlike the optJSONObject used by several
     * other page requests.
     */
    override fun parse(response: JSONObject): VKList<Photo> = VKList.parse(response.getJSONObject("response")) { Photo.parse(it) }
}
