package com.vk.api.stickers

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The ids of the sticker packs that can be given to this user as a gift. */
class StickersGetAvailableForGift(userId: Int) : ApiRequest<List<Int>>("stickers.getAvailableForGift") {
    init {
        param("user_id", userId)
    }

    override fun parse(response: JSONObject): List<Int> {
        val ids = response.getJSONObject("response").getJSONArray("items")
        return (0 until ids.length()).map { ids.getInt(it) }
    }
}
