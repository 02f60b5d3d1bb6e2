package com.vk.api.stickers

import com.vk.dto.stickers.StickerItem
import org.json.JSONObject

/** The stickers of an answer whose response is {count, items: [sticker]}. */
fun parseStickers(response: JSONObject): List<StickerItem> {
    val items = response.getJSONObject("response").getJSONArray("items")
    return (0 until items.length()).map { StickerItem.parse(items.getJSONObject(it)) }
}
