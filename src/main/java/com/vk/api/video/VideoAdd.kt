package com.vk.api.video

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Adds the video to the signed-in user's videos. */
class VideoAdd(videoId: Int, ownerId: Int) : ApiRequest<Boolean>("video.add") {
    init {
        param("video_id", videoId)
        param("owner_id", ownerId)
    }

    override fun parse(response: JSONObject) = response.optInt("response") == 1
}
