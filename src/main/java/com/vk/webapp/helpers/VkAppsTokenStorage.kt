package com.vk.webapp.helpers

import android.net.Uri

import com.vk.core.formatters.TimeAgoFormatter
import com.vk.core.preference.Preference
import com.vk.core.preference.crypto.EncryptedPreference

/**
 * This class is responsible for saving VK token for each app with scope.
 */
object VkAppsTokenStorage {

    // ---------------------- PRIVATE -----------------------------

    private const val STORAGE_NAME = "vk_apps_storage"
    private const val USER_ID_KEY = "user_id"

    private val userId: Int?
        get() = Preference.getLong(STORAGE_NAME, USER_ID_KEY).toInt()

    private fun scopesKey(appId: Int): String = "app_${appId}_scopes"
    private val scopesKeyPattern = Regex("app_(\\d+)_scopes")
    private fun tokenExpireDateKey(appId: Int): String = "app_${appId}_token_expire_date"
    /**
     * The scope string is part of the key, so a token saved for one scope set is never returned
     * for a different one.
     */
    private fun tokenKey(appId: Int, scope: String): String = "app_${appId}_$scope"
    private fun appIdKey(url: String): String? {
        Uri.parse(url).let {
            val segments = it.pathSegments
            if (segments.size > 0) {
                // The key comes from the first path segment, e.g. "/123/page" gives "app_123_id";
                // a URL with no path gives null.
                return "app_${segments[0]}_id"
            }
        }

        return null
    }

    private fun isCurrentUser(userId: Int): Boolean = this.userId == userId

    private fun getTokenExpireDate(appId: Int): Long = Preference.getLong(STORAGE_NAME, tokenExpireDateKey(appId), 0L)

    private fun setScopes(appId: Int, scopes: String) {
        Preference.putString(STORAGE_NAME, scopesKey(appId), scopes)
    }

    private fun setTokenExpireDate(appId: Int, expireDate: Long) {
        Preference.putLong(STORAGE_NAME, tokenExpireDateKey(appId), expireDate)
    }

    private fun clearAppData(appId: Int, scopes: String) {
        // Each app's token is kept under the scopes it was saved with, so those go with the storage.
        Preference.getAll(STORAGE_NAME).forEach { (key, value) ->
            scopesKeyPattern.matchEntire(key)?.let { EncryptedPreference.remove(tokenKey(it.groupValues[1].toInt(), value as String)) }
        }
        Preference.clear(STORAGE_NAME)
        EncryptedPreference.remove(tokenKey(appId, scopes))
    }

    private fun setUserId(userId: Int) {
        Preference.putLong(STORAGE_NAME, USER_ID_KEY, userId.toLong())
    }

    fun getAppIdForUrl(url: String): Int? {
        val key = appIdKey(url)
        if (key != null) {
            return Preference.getLong(STORAGE_NAME, key).toInt()
        }

        return null
    }

    // Getters

    //return null if appId not found
    fun getScopes(appId: Int): String? = Preference.getString(STORAGE_NAME, scopesKey(appId))

    // Setters
    fun setAppIdForUrl(url: String, appId: Int) {
        appIdKey(url)?.let {
            Preference.putLong(STORAGE_NAME, it, appId.toLong())
        }
    }

    fun saveToken(userId: Int, appId: Int, scopes: String, token: String, expiresInSec: Long) {
        val oldScopes = getScopes(appId)

        // When the scopes change, the token under the old scope key is removed, so each app keeps
        // only one token.
        if (oldScopes != scopes) {
            setScopes(appId, scopes)
            if (oldScopes != null) {
                EncryptedPreference.remove(tokenKey(appId, oldScopes))
            }
        }

        // The expiry is stored as an absolute time: the current time through toSeconds plus
        // expiresInSec.
        setTokenExpireDate(appId, TimeAgoFormatter.toSeconds(System.currentTimeMillis()) + expiresInSec)
        EncryptedPreference.put(tokenKey(appId, scopes), token)
        setUserId(userId)
    }

    // Сравниваем нынешнего получателя и того, который сохранён
    // Если они разные, удаляем данные стораджа и возвращаем true
    fun tryClearAppData(userId: Int, appId: Int, scopes: String): Boolean {
        if (isCurrentUser(userId)) {
            return false
        }

        // This wipes the whole storage, not just this app, with the encrypted tokens of every app
        // and the one for these scopes.
        clearAppData(appId, scopes)
        return true
    }

    fun getValidToken(userId: Int, appId: Int, requestedScopes: String): String? {
        // If the stored user differs from the caller, the stored data is dropped and no token is
        // returned.
        if (tryClearAppData(userId, appId, requestedScopes)) {
            return null
        }
        // This is 0 when no expiry was ever saved, so a missing date counts as expired.
        val validDate = getTokenExpireDate(appId)
        val currDate = TimeAgoFormatter.toSeconds(System.currentTimeMillis())

        if (currDate > validDate) {
            return null
        }

        return EncryptedPreference.get(tokenKey(appId, requestedScopes))
    }
}
