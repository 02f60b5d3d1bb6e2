/*
 * Builds audio.get for one owner and parses the response into a list of tracks. The count
 * parameter is optional.
 */
package com.vk.api.audio

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.music.MusicTrack
import org.json.JSONObject

/**
 * audio.get: the audio tracks of a user or community.
 */
class AudioGet(ownerId: Int) : ApiRequest<VKList<MusicTrack>>("audio.get") {

    init {
        param("owner_id", ownerId)
    }

    /**
     * Without this call no count parameter is sent.
     */
    fun setCount(count: Int) {
        param("count", count)
    }

    override fun parse(response: JSONObject): VKList<MusicTrack> =
        VKList.parse(response.optJSONObject("response")) { MusicTrack.parse(it) }
}
