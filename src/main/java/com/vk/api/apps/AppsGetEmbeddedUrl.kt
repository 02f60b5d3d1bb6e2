/*
 * Requests the launch URL for app_id, with an optional ref, and reads view_url from the response
 * object. ExecuteGetServiceApp reuses EmbeddedUrlResponse.parse for the same shape.
 */
package com.vk.api.apps

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The URL to open an app at, for the signed-in user (apps.getEmbeddedUrl). */
class AppsGetEmbeddedUrl(appId: Int, ref: String?) : ApiRequest<AppsGetEmbeddedUrl.EmbeddedUrlResponse>("apps.getEmbeddedUrl") {

    init {
        param("app_id", appId)
        param("ref", ref)
    }

    override fun parse(response: JSONObject) = EmbeddedUrlResponse.parse(response.getJSONObject("response"))

    class EmbeddedUrlResponse(val viewUrl: String) {
        companion object {
            fun parse(json: JSONObject) = EmbeddedUrlResponse(json.getString("view_url"))
        }
    }
}
