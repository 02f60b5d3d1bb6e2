package com.dalsaza.lite.api.podcasts

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.music.MusicTrack
import org.json.JSONObject

/**
 * podcasts.getEpisodes: a page of the podcast episodes of a user or community, in the given order
 * ("recent" for the newest first).
 */
class PodcastsGetEpoisodeList(ownerId: Int, order: String, offset: Int, count: Int) :
    ApiRequest<VKList<MusicTrack>>("podcasts.getEpisodes") {

    init {
        param("owner_id", ownerId)
        param("order", order)
        param("offset", offset)
        param("count", count)
    }

    override fun parse(response: JSONObject): VKList<MusicTrack> =
        VKList.parse(response.optJSONObject("response")) { MusicTrack.parse(it) }
}
