/*
 * Fetches the super-app screen and splits the answer into its widgets and its apps, each parsed on
 * its own.
 */
package com.vk.api.superapp

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.menu.widgets.SuperAppWidget
import org.json.JSONObject

/**
 * The super-app screen's widgets, with the apps that they show.
 */
class SuperAppGet : ApiRequest<SuperAppGet.Result>("superApp.get") {

    class Result(val widgets: List<SuperAppWidget>, val apps: List<ApiApplication>)

    override fun parse(response: JSONObject): Result {
        val result = response.getJSONObject("response")
        val widgets = result.getJSONArray("widgets")
        val apps = result.getJSONArray("apps")
        /**
         * Widgets for which SuperAppWidget.parse returns null are dropped, so the widget list can
         * be shorter than its array; apps are kept one for one.
         */
        return Result(
            (0 until widgets.length()).mapNotNull { SuperAppWidget.parse(widgets.getJSONObject(it)) },
            (0 until apps.length()).map { ApiApplication.parse(apps.getJSONObject(it)) }
        )
    }
}
