package com.vk.dto.profile

import org.json.JSONObject
import java.io.Serializable

/**
 * A place of a community: its title, address text and coordinates (-9000.0 when unknown).
 */
class Address(val name: String?, val text: String?, val latitude: Double, val longitude: Double) : Serializable {
    var city: String? = null
    var street: String? = null

    companion object {
        /** Reads an address object of the API (title, address, latitude, longitude, city, street). */
        @JvmStatic
        fun parse(json: JSONObject) = Address(json.optString("title", null), json.optString("address", null),
            json.optDouble("latitude", -9000.0), json.optDouble("longitude", -9000.0)).apply {
            city = json.optString("city", null)
            street = json.optString("street", null)
        }
    }
}
