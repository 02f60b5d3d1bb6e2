package com.vk.dto.common.data

import com.vk.dto.common.Image
import org.json.JSONObject

data class ApiApplication(val id: Int, val title: String, val icon: Image?) {
    companion object {
        fun parse(json: JSONObject) =
            ApiApplication(json.getInt("id"), json.optString("title"), json.optJSONArray("icon")?.let { Image.parse(it) })
    }
}
