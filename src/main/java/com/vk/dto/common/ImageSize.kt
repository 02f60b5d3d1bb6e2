/*
 * One size of a picture; parse needs "url", and a missing width or height reads 0.
 */
package com.vk.dto.common

import org.json.JSONObject

data class ImageSize(val url: String, val width: Int, val height: Int) {
    companion object {
        fun parse(json: JSONObject) = ImageSize(json.getString("url"), json.optInt("width"), json.optInt("height"))
    }
}
