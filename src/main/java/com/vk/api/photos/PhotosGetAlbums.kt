package com.vk.api.photos

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.photo.PhotoAlbum
import org.json.JSONObject

/** The albums of a user or community, with their sizes. */
class PhotosGetAlbums(ownerId: Int) : ApiRequest<VKList<PhotoAlbum>>("photos.getAlbums") {
    init {
        param("owner_id", ownerId)
        param("need_system", 1)
    }

    override fun parse(response: JSONObject): VKList<PhotoAlbum> = VKList.parse(response.getJSONObject("response")) { PhotoAlbum.parse(it) }
}
