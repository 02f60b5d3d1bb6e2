package com.vk.bridges

import android.content.Context
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.core.util.AppContextHolder

/**
 * What the rest of the app asks about the signed-in account.
 */
class AuthBridge private constructor() {

    private fun account() = AppContextHolder.context.getSharedPreferences("account", Context.MODE_PRIVATE)

    fun getUid(): Int = VKAccountManager.getCurrent().uid

    fun isAuthorized(): Boolean = getUid() > 0

    fun getAccessToken(): String = account().getString("access_token", "")!!

    fun getSecret(): String = account().getString("secret", "")!!

    companion object {
        private val INSTANCE = AuthBridge()

        @JvmStatic
        fun instance() = INSTANCE
    }
}
