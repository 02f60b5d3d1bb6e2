package com.vk.api.base

import org.json.JSONObject

/**
 * A method whose answer is 1 on success.
 */
class BooleanApiRequest(method: String) : ApiRequest<Boolean>(method) {

    /**
     * Sends the request with this access token instead of the current account's. The API layer
     * here signs no requests, so the secret is not used.
     */
    fun setCredentials(accessToken: String, secret: String) {
        param("access_token", accessToken)
    }

    /**
     * Asks for the credentials to be sent even when nobody is signed in; the API layer here always
     * sends the parameters it is given, so there is nothing more to do.
     */
    fun setForceAuth(forceAuth: Boolean) {
    }

    override fun parse(response: JSONObject): Boolean = response.optInt("response") == 1
}
