package com.vk.api.photos

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.photo.Photo
import org.json.JSONObject

/** A page of the photos on which the user is tagged. */
class PhotosGetUserPhotos(userId: Int, offset: Int, count: Int) : ApiRequest<VKList<Photo>>("photos.getUserPhotos") {
    init {
        param("user_id", userId)
        param("offset", offset)
        param("count", count)
    }

    override fun parse(response: JSONObject): VKList<Photo> = VKList.parse(response.getJSONObject("response")) { Photo.parse(it) }
}
