package com.vk.api.photos

import com.vk.api.base.ApiRequest
import com.vk.dto.photo.PhotoAlbum
import org.json.JSONObject

/** Deletes an album of the user, or of a community (owner id < 0) the user manages. */
class PhotosDeleteAlbum(album: PhotoAlbum) : ApiRequest<Boolean>("photos.deleteAlbum") {
    init {
        param("album_id", album.id)
        if (album.ownerId < 0) param("group_id", -album.ownerId)
    }

    override fun parse(response: JSONObject): Boolean = response.optInt("response") == 1
}
