/*
 * Sends app_id, hash and ref in one request and builds the result from two nested objects. app is
 * parsed as an ApiApplication, and embedded_url is parsed as AppsGetEmbeddedUrl's answer. A
 * missing app or embedded_url object makes parse throw.
 */
package com.vk.api.apps

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.ApiApplication
import org.json.JSONObject

/** A service app and the URL to open it at, in one call (execute.getServiceApp). */
class ExecuteGetServiceApp(appId: Int, hash: String?, ref: String?) : ApiRequest<ExecuteGetServiceApp.Response>("execute.getServiceApp") {

    init {
        param("app_id", appId)
        param("hash", hash)
        param("ref", ref)
    }

    override fun parse(response: JSONObject): Response {
        val json = response.getJSONObject("response")
        return Response(ApiApplication.parse(json.getJSONObject("app")),
            AppsGetEmbeddedUrl.EmbeddedUrlResponse.parse(json.getJSONObject("embedded_url")))
    }

    class Response(val app: ApiApplication, val embeddedUrl: AppsGetEmbeddedUrl.EmbeddedUrlResponse)
}
