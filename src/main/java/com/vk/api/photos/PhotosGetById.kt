package com.vk.api.photos

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** One photo with its counters, like state and place (photos.getById, extended). */
class PhotosGetById(ownerId: Int, photoId: Int, accessKey: String?) : ApiRequest<JSONObject>("photos.getById") {
    init {
        param("photos", "${ownerId}_$photoId" + if (accessKey != null) "_$accessKey" else "")
        param("extended", 1)
    }

    override fun parse(response: JSONObject): JSONObject = response.getJSONArray("response").getJSONObject(0)
}
