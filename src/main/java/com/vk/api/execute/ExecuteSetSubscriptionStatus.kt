package com.vk.api.execute

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * Follows (adds a friend, or joins a community for a negative id) or stops following; the answer
 * is the server's new status code.
 */
class ExecuteSetSubscriptionStatus private constructor(ownerId: Int, subscribe: Boolean) :
    ApiRequest<Int>("execute.setSubscriptionStatus") {
    init {
        param("owner_id", ownerId)
        param("value", if (subscribe) 1 else 0)
    }

    fun setSource(source: String?) = param("source", source)

    fun setTrackCode(trackCode: String?) = param("track_code", trackCode)

    override fun parse(response: JSONObject) = response.getInt("response")

    companion object {
        @JvmStatic
        fun create(ownerId: Int, subscribe: Boolean) = ExecuteSetSubscriptionStatus(ownerId, subscribe)
    }
}
