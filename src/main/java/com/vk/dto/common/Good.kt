package com.vk.dto.common

import org.json.JSONObject
import java.io.Serializable

/**
 * A good of a community's market; prices are in hundredths of the currency.
 */
class Good(val id: Int, val ownerId: Int, val title: String?, val description: String?) : Serializable {
    var price: Long = 0
    var oldPrice: Long = 0
    var price_currency_name: String? = null
    var photos: List<Image>? = null

    companion object {
        /** Reads a market item of the API (price {amount, currency {name}}, old_amount, photos [{sizes}]). */
        fun parse(json: JSONObject) = Good(json.optInt("id"), json.optInt("owner_id"), json.optString("title", null),
            json.optString("description", null)).apply {
            val priceJson = json.optJSONObject("price")
            price = priceJson?.optLong("amount") ?: 0
            oldPrice = priceJson?.optLong("old_amount") ?: 0
            price_currency_name = priceJson?.optJSONObject("currency")?.optString("name", null)
            val list = json.optJSONArray("photos")
            photos = list?.let { (0 until it.length()).map { i -> Image.parse(it.getJSONObject(i).optJSONArray("sizes")) } }
        }
    }
}
