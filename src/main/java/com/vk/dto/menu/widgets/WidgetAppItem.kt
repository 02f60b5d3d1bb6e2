/*
 * One app row of a widget. app_id is required because getInt throws without it, and a missing icon
 * array gives an empty Image.
 */
package com.vk.dto.menu.widgets

import com.vk.dto.common.Image
import org.json.JSONObject

data class WidgetAppItem(val appId: Int, val title: String, val subtitle: String?, val icon: Image) {
    companion object {
        fun parse(json: JSONObject) = WidgetAppItem(
            json.getInt("app_id"), json.optString("title"), json.optString("subtitle", null), Image.parse(json.optJSONArray("icon"))
        )
    }
}
