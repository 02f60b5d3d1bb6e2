/*
 * Fetches the tags of one photo and maps each entry of the answer's array to a PhotoTag.
 */
package com.vk.api.photos

import com.vk.api.base.ApiRequest
import com.vk.dto.photo.PhotoTag
import org.json.JSONObject

/** The people marked on a photo (photos.getTags). */
class PhotosGetTags(ownerId: Int, photoId: Int, accessKey: String?) : ApiRequest<ArrayList<PhotoTag>>("photos.getTags") {
    init {
        param("owner_id", ownerId)
        param("photo_id", photoId)
        // param skips a null value, so no access_key is sent when none is given.
        param("access_key", accessKey)
    }

    override fun parse(response: JSONObject): ArrayList<PhotoTag> {
        val items = response.getJSONArray("response")
        return (0 until items.length()).mapTo(ArrayList()) { PhotoTag.parse(items.getJSONObject(it)) }
    }
}
