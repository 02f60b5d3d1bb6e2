package com.vk.dto.common.data

import com.vk.dto.common.Image
import org.json.JSONObject

data class ApiApplication(val id: Int, val title: String, val icon: Image?) {
    companion object {
        fun parse(json: JSONObject) =
            ApiApplication(json.getInt("id"), json.optString("title"), json.optJSONArray("icon")?.let { Image.parse(it) })
                .apply { webViewUrl = json.optString("webview_url").ifEmpty { null }; type = json.optString("type").ifEmpty { null } }
    }

    /** The page the app opens at, when the server gave it. */
    var webViewUrl: String? = null

    /** The kind of app: "mini_app", "html5_game", or another. */
    var type: String? = null

    /** Added to the app's URL when it opens. */
    var queryParams: String? = null

    val isMiniApp: Boolean
        get() = type == "mini_app"

    val isHtmlGame: Boolean
        get() = type == "html5_game"

    /** What the app is about. */
    var description: String? = null
}
