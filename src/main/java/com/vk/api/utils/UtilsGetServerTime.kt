package com.vk.api.utils

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * The server's time; the API answers in seconds, the result is in milliseconds.
 */
class UtilsGetServerTime : ApiRequest<Long>("utils.getServerTime") {
    override fun parse(response: JSONObject) = response.getLong("response") * 1000
}
