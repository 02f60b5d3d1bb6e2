package com.vk.bridges

import android.content.Context
import com.vk.core.util.AppContextHolder

/**
 * The signed-in session as web apps need it: the user's access token and secret (kept by sign-in
 * in the "account" preferences), this client's app id, and the web settings.
 */
class AuthBridge private constructor() {

    private val prefs
        get() = AppContextHolder.context.getSharedPreferences("account", Context.MODE_PRIVATE)

    val accessToken: String
        get() = prefs.getString("access_token", null) ?: ""

    val secret: String
        get() = prefs.getString("secret", null) ?: ""

    val appId: Int
        get() = prefs.getInt("app_id", 0)

    val settings = Settings()

    class Settings {
        /** The VK Pay page, which the pay screen opens. */
        val vkPayUrl: String
            get() = AppContextHolder.context.getSharedPreferences("account", Context.MODE_PRIVATE)
                .getString("vk_pay_url", null) ?: "https://vk.com/vkpay"
    }

    companion object {
        private val instance = AuthBridge()

        @JvmStatic
        fun instance(): AuthBridge = instance
    }
}
