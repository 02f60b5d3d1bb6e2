package com.vk.api.internal

import com.vk.api.base.ApiConfig
import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.network.Network
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject

/**
 * Sends API requests: each method with its parameters goes as a form POST to the API host, and
 * the JSON answer is parsed by the request or turned into a [VKApiExecutionException].
 */
class ApiManager {

    fun <T> execute(request: ApiRequest<T>): T {
        val body = FormBody.Builder()
        request.params.forEach { (name, value) -> body.add(name, value) }
        body.add("v", API_VERSION)

        val settings = ApiConfig.settings
        val scheme = if (settings.isApiHostOverridden()) "http" else "https"
        val httpRequest = Request.Builder()
            .url("$scheme://${settings.apiHost()}/method/${request.method}")
            .post(body.build())
            .build()

        val text = Network.client().newCall(httpRequest).execute().use { it.body()?.string() }
            ?: throw VKApiExecutionException(-1, request.method, false, "Empty response")
        val json = JSONObject(text)
        json.optJSONObject("error")?.let {
            throw VKApiExecutionException(it.optInt("error_code"), request.method, true, it.optString("error_msg"))
        }
        return request.parse(json)
    }

    companion object {
        private const val API_VERSION = "5.119"

        @JvmStatic
        val instance = ApiManager()
    }
}
