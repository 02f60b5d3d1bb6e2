/*
 * Turns a server widget description into one of three typed widgets, chosen by its "type" string;
 * the sealed base lets callers match over SuperAppWidgetMiniapps, SuperAppWidgetPromo and
 * SuperAppWidgetVkPay. The two app-list widgets share parseItems.
 */
package com.vk.dto.menu.widgets

import com.vk.dto.common.actions.ActionOpenUrl
import org.json.JSONArray
import org.json.JSONObject

/**
 * A widget of the super-app screen, as the server describes it.
 */
sealed class SuperAppWidget {

    companion object {
        /** Reads a widget by its "type"; an unknown type is null. */
        fun parse(json: JSONObject): SuperAppWidget? = when (json.optString("type")) {
            "miniapps" -> SuperAppWidgetMiniapps(
                json.optString("title"), json.optBoolean("is_super_app"), json.optString("link", null), parseItems(json)
            )
            "promo" -> json.getJSONObject("header").let { header ->
                SuperAppWidgetPromo(
                    SuperAppWidgetPromo.Header(header.optString("title"), ActionOpenUrl.parse(header.optJSONObject("action"))),
                    parseItems(json)
                )
            }
            "vk_pay" -> SuperAppWidgetVkPay(json.optString("title"), json.optLong("balance"))
            else -> null
        }

        /**
         * A missing "items" array gives an empty list, never null.
         */
        private fun parseItems(json: JSONObject): List<WidgetAppItem> {
            // Each element must be an object with an app_id.
            val items = json.optJSONArray("items") ?: JSONArray()
            return (0 until items.length()).map { WidgetAppItem.parse(items.getJSONObject(it)) }
        }
    }
}

data class SuperAppWidgetMiniapps(val title: String, val isSuperApp: Boolean, val link: String?, val items: List<WidgetAppItem>) :
    SuperAppWidget()

/**
 * parse reads a promo's header with getJSONObject, so a promo without one throws.
 */
data class SuperAppWidgetPromo(val header: Header, val items: List<WidgetAppItem>) : SuperAppWidget() {
    /**
     * action is null when the header's action is missing or not of type open_url.
     */
    data class Header(val title: String, val action: Any?)
}

data class SuperAppWidgetVkPay(val title: String, val balance: Long) : SuperAppWidget()
