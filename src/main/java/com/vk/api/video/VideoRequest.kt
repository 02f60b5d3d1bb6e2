/*
 * Builds a video.get call whose answer becomes a pagination list carrying the videos and a total.
 */
package com.vk.api.video

import com.vk.api.base.ApiRequest
import com.vk.api.base.VkPaginationList
import com.vk.dto.common.VideoFile
import com.vk.dto.common.data.VKList
import org.json.JSONObject

/**
 * video.get: the videos of an owner, or of one of its albums (0 for all).
 */
class VideoRequest(ownerId: Int, albumId: Int, extended: Boolean) : ApiRequest<VkPaginationList<VideoFile>>("video.get") {

    init {
        param("owner_id", ownerId)
        // Album 0 leaves the parameter out, so the videos of the whole owner come back.
        if (albumId != 0) param("album_id", albumId)
        if (extended) param("extended", 1)
    }

    fun setOwnerId(ownerId: Int) {
        param("owner_id", ownerId)
    }

    override fun parse(response: JSONObject): VkPaginationList<VideoFile> {
        val list = VKList.parse(response.optJSONObject("response")) { VideoFile.parse(it) }
        // The parsed list's total is passed on as the pagination total, alongside the page itself.
        return VkPaginationList(list, list.total)
    }
}
