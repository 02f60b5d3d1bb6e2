/*
 * Requests one app by app_id and parses the first entry of the answer's items. An empty items
 * array makes parse throw.
 */
package com.vk.api.apps

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.ApiApplication
import org.json.JSONObject

/** One app by its id (apps.get). */
class AppsGet(appId: Int) : ApiRequest<ApiApplication>("apps.get") {

    init {
        param("app_id", appId)
    }

    override fun parse(response: JSONObject) =
        ApiApplication.parse(response.getJSONObject("response").getJSONArray("items").getJSONObject(0))
}
