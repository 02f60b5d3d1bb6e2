package com.vk.api.photos

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Puts a sticker at the front of the story editor's recent stickers. */
class PhotosAddEditorRecentSticker(stickerId: Int) : ApiRequest<Boolean>("photos.addEditorRecentSticker") {
    init {
        param("sticker_id", stickerId)
    }

    override fun parse(response: JSONObject) = response.optInt("response") == 1
}
