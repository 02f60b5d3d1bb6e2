package com.vk.api.video

import com.vk.api.base.ApiRequest
import com.vk.dto.common.VideoFile
import org.json.JSONObject

/** Videos found for the query (a title, or a video's link such as a YouTube one). */
class VideoSearch(query: String, count: Int) : ApiRequest<List<VideoFile>>("video.search") {
    init {
        param("q", query)
        param("count", count)
    }

    override fun parse(response: JSONObject): List<VideoFile> {
        val items = response.getJSONObject("response").getJSONArray("items")
        return (0 until items.length()).map {
            val json = items.getJSONObject(it)
            VideoFile.parse(json).apply { added = json.optInt("added") == 1 }
        }
    }
}
