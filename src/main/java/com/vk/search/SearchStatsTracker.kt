package com.vk.search

import com.dalsaza.lite.data.Analytics

/** Tells the stats server what was done with a search result. */
object SearchStatsTracker {

    enum class Action {
        OPEN_APP, TAP, JOIN_GROUP, ADD_FRIENDS, SEND_MESSAGE
    }

    /** The action on the result [itemId] of kind [type] at [position] in the list for [query], from list [section]. */
    fun track(action: Action, query: String?, position: Int, type: String, itemId: Int, section: String?) {
        Analytics.event("search_action")
            .addParam("action", action.name.lowercase())
            .addParam("query", query ?: "")
            .addParam("position", position)
            .addParam("type", type)
            .addParam("item_id", itemId)
            .addParam("section", section ?: "")
            .send()
    }
}
