package com.vk.api.stickers

import com.vk.api.base.ApiRequest
import com.vk.dto.stickers.StickerStockItem
import org.json.JSONObject

/** Tells the server a paid sticker pack was bought; the answer is the pack, now the user's. */
class StoreBuyProduct(productId: Int, receipt: String, referrer: String) : ApiRequest<StickerStockItem>("store.buyProduct") {
    init {
        param("type", "stickers")
        param("product_id", productId)
        param("receipt", receipt)
        param("referrer", referrer)
    }

    override fun parse(response: JSONObject): StickerStockItem = StickerStockItem.parse(response.getJSONObject("response"))
}
