/*
 * Requests the catalogue section given by filter and maps each entry of response.items to an
 * ApiApplication, in the answer's order. An empty array gives an empty list.
 */
package com.vk.api.apps

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.ApiApplication
import org.json.JSONObject

/**
 * One section of the apps catalogue, such as "games".
 */
class AppsGetCatalog(filter: String) : ApiRequest<List<ApiApplication>>("apps.getCatalog") {

    init {
        param("filter", filter)
    }

    override fun parse(response: JSONObject): List<ApiApplication> {
        val items = response.getJSONObject("response").getJSONArray("items")
        return (0 until items.length()).map { ApiApplication.parse(items.getJSONObject(it)) }
    }
}
