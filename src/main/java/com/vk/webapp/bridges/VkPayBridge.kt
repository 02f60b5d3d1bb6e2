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
 * the address book, which [VkPayFragment] gets back as its pick result, set the status bar colour,
 * and show the user's payment QR codes.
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

    /**
     * Shows the payment QR codes (small and large amount) of a transaction, with the pay token
     * that the page gives (kept for later calls) or that it gave before.
     */
    @JavascriptInterface
    fun VKWebAppShowPaymentQR(json: String?) {
        if (!onJsApiCalled(JsApiMethodType.SHOW_PAYMENT_QR, json, "VKWebAppShowPaymentQRFailed", true)) {
            return
        }
        val data = parseArgs(JsApiMethodType.SHOW_PAYMENT_QR, "VKWebAppShowPaymentQRFailed", json) ?: return
        data.optString("token").takeIf { it.isNotEmpty() }?.let { VkPayTokenStorage.INSTANCE.token = it }
        val token = VkPayTokenStorage.INSTANCE.token
        if (token == null || !data.has("transaction_id")) {
            sendResponse(JsApiMethodType.SHOW_PAYMENT_QR, "VKWebAppShowPaymentQRFailed", VkAppsErrors.Client.MISSING_PARAMS.toJson())
            return
        }
        val transactionId = try {
            data.getLong("transaction_id")
        } catch (e: Exception) {
            sendResponse(JsApiMethodType.SHOW_PAYMENT_QR, "VKWebAppShowPaymentQRFailed", VkAppsErrors.Client.INVALID_PARAMS.toJson())
            return
        }
        ViewUtils.runOnUiThread {
            val view = VkPayQRView(fragment.activity!!)
            view.prepareQrCodes(transactionId, token, VKAccountManager.getCurrent().uid.toString())
            AlertDialog.Builder(fragment.activity).setView(view).show()
            sendResponse(JsApiMethodType.SHOW_PAYMENT_QR, "VKWebAppShowPaymentQRResult", JSONObject().put("result", true))
        }
    }
}
