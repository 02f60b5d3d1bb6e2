package com.vk.dto.common.actions

import org.json.JSONObject

data class ActionOpenUrl(val url: String?) {
    companion object {
        /** Reads an action of type "open_url"; any other action is null. */
        fun parse(json: JSONObject?) =
            if (json?.optString("type") == "open_url") ActionOpenUrl(json.optString("url", null)) else null
    }
}
