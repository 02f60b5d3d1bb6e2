/*
 * Fetches the stickers keywords dictionary and turns each entry into a light item holding its
 * words and its stickers.
 */
package com.vk.api.stickers

import com.vk.api.base.ApiRequest
import com.vk.dto.stickers.StickerItem
import com.vk.dto.stickers.StickersDictionaryItemLight
import org.json.JSONObject

/** The stickers keywords dictionary: per entry its words, the user's stickers and the promoted ones. */
class StoreGetStickersKeywords : ApiRequest<List<StickersDictionaryItemLight>>("store.getStickersKeywords") {

    override fun parse(response: JSONObject): List<StickersDictionaryItemLight> {
        val dictionary = response.getJSONObject("response").getJSONArray("dictionary")
        return (0 until dictionary.length()).map { i ->
            val entry = dictionary.getJSONObject(i)
            val words = entry.getJSONArray("words")
            val stickers = ArrayList<StickerItem>()
            // The user's stickers go first, then the promoted ones, so the combined list keeps
            // that order; an entry lacking either array just skips it, while a missing words array
            // throws.
            for (key in listOf("user_stickers", "promoted_stickers")) {
                val array = entry.optJSONArray(key) ?: continue
                for (j in 0 until array.length()) stickers.add(StickerItem.parse(array.getJSONObject(j)))
            }
            StickersDictionaryItemLight((0 until words.length()).map { words.getString(it) }, stickers)
        }
    }
}
