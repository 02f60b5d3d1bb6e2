package com.vk.api.market

import com.vk.api.base.ApiRequest
import com.vk.dto.common.Good
import com.vk.dto.common.data.VKList
import org.json.JSONObject

/**
 * market.get: a page of an owner's goods, in the given sort order or the default one.
 */
class MarketGet(ownerId: Int, offset: Int, count: Int) : ApiRequest<VKList<Good>>("market.get") {

    init {
        param("owner_id", ownerId)
        param("offset", offset)
        param("count", count)
    }

    constructor(ownerId: Int, offset: Int, count: Int, sort: Int) : this(ownerId, offset, count) {
        param("sort", sort)
    }

    override fun parse(response: JSONObject): VKList<Good> = VKList.parse(response.optJSONObject("response")) { Good.parse(it) }
}
