package com.vk.api.stickers

import com.vk.api.base.ApiRequest
import com.vk.dto.stickers.StickerStockItem
import org.json.JSONObject

/** The sticker packs of the store, with their stickers: those the user has and those for sale. */
class StoreGetStockItems : ApiRequest<List<StickerStockItem>>("store.getStockItems") {
    init {
        param("type", "stickers")
    }

    override fun parse(response: JSONObject): List<StickerStockItem> {
        val items = response.getJSONObject("response").getJSONArray("items")
        return (0 until items.length()).map { StickerStockItem.parse(items.getJSONObject(it)) }
    }
}
