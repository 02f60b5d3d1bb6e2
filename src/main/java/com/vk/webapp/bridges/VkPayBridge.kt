package com.vk.webapp.bridges

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.provider.ContactsContract
import android.webkit.JavascriptInterface
import com.dalsaza.lite.ViewUtils
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.qrcode.VkPayQRView
import com.vk.webapp.VkUiFragment
import com.vk.webapp.fragments.VkPayFragment
import com.vk.webapp.helpers.VkAppsErrors
import com.vk.webapp.internal.data.JsApiMethodType
import com.vk.webapp.s.VkPayTokenStorage
import org.json.JSONObject

/**
 * The bridge of the pay screen: besides the common calls, the page can ask for a contact from
 * the address book, which [VkPayFragment] gets back as its pick result, and set the status bar
 * colour.
 */
class VkPayBridge(private val fragment: VkPayFragment, host: VkUiFragment) : AndroidBridge() {

    @JavascriptInterface
    fun VKWebAppOpenContacts(json: String?) {
        if (!onJsApiCalled(JsApiMethodType.OPEN_CONTACTS, json, "VKWebAppContactsClosed", true)) {
            return
        }
        fragment.startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 21)
    }

    /** The status bar takes the page's "action_bar_color" (#rrggbb). */
    @JavascriptInterface
    fun VKWebAppSetViewSettings(json: String?) {
        if (!onJsApiCalled(JsApiMethodType.SET_VIEW_SETTINGS, json, "VKWebAppSetViewSettingsFailed")) {
            return
        }
        val color = try {
            Color.parseColor(JSONObject(json).getString("action_bar_color"))
        } catch (e: Exception) {
            sendResponse(JsApiMethodType.SET_VIEW_SETTINGS, "VKWebAppSetViewSettingsFailed", VkAppsErrors.Client.INVALID_PARAMS.toJson())
            return
        }
        ViewUtils.runOnUiThread {
            fragment.setStatusBarColor(color)
            sendResponse(JsApiMethodType.SET_VIEW_SETTINGS, "VKWebAppSetViewSettingsResult", JSONObject().put("result", true))
        }
    }
}
