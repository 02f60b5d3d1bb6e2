package com.vk.webapp.helpers

import org.json.JSONObject

object VkAppsErrors {

    /** Errors of the client side of the bridge, as a web app receives them. */
    enum class Client(val code: Int, val reason: String) {
        UNKNOWN_ERROR(1, "Unknown error"),
        USER_DENIED(2, "User denied"),
        MISSING_PARAMS(3, "Missing required params"),
        INVALID_PARAMS(4, "Invalid params"),
        INACTIVE_SCREEN(5, "Inactive screen");

        fun toJson(): JSONObject = createError()

        /** {"error_type": "client_error", "error_data": {error_code, error_reason[, error_description]}}. */
        @JvmOverloads
        fun createError(reason: String? = null, description: String? = null): JSONObject {
            val data = JSONObject()
                .put("error_code", code)
                .put("error_reason", reason ?: this.reason)
                .put("error_description", description)
            return JSONObject().put("error_type", "client_error").put("error_data", data)
        }
    }
}
