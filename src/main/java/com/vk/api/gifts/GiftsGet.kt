package com.vk.api.gifts

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.gift.GiftItem
import org.json.JSONObject

/**
 * gifts.get: a page of the gifts a user has received, newest first.
 */
class GiftsGet(userId: Int, offset: Int, count: Int) : ApiRequest<VKList<GiftItem>>("gifts.get") {

    init {
        param("user_id", userId)
        param("offset", offset)
        param("count", count)
    }

    override fun parse(response: JSONObject): VKList<GiftItem> = VKList.parse(response.optJSONObject("response")) { GiftItem.parse(it) }
}
