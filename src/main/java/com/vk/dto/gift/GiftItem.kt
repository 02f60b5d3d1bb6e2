package com.vk.dto.gift

import org.json.JSONObject

/**
 * A gift received: who sent it and the gift itself.
 */
class GiftItem(val id: Int, val fromId: Int, val gift: Gift?) {

    /** A gift of the catalogue, with its picture. */
    class Gift(val id: Int, val imageUrl: String?)

    companion object {
        /** Reads a gift item of gifts.get ({id, from_id, gift {id, thumb_256}}). */
        fun parse(json: JSONObject) = GiftItem(json.optInt("id"), json.optInt("from_id"),
            json.optJSONObject("gift")?.let { Gift(it.optInt("id"), it.optString("thumb_256", null)) })
    }
}
