package com.vk.webapp.bridges

import android.webkit.JavascriptInterface
import com.vk.webapp.VkUiFragment
import com.vk.webapp.helpers.VkAppsErrors
import com.vk.webapp.internal.data.JsApiMethodType
import org.json.JSONObject

/**
 * The bridge of a web-app screen: every call passes the background gate, and a page can share a
 * link.
 */
class UiFragmentAndroidBridge(private val fragment: VkUiFragment) : AndroidBridge() {

    override fun onJsApiCalled(method: JsApiMethodType, json: String?, triggerEvent: String, background: Boolean): Boolean =
        super.onJsApiCalled(method, json, triggerEvent, true)

    @JavascriptInterface
    fun VKWebAppShare(json: String?) {
        if (!onJsApiCalled(JsApiMethodType.SHARE, json, "VKWebAppShareFailed")) {
            return
        }
        val link = json?.let { JSONObject(it).optString("link") }
        if (link.isNullOrEmpty()) {
            sendResponse(JsApiMethodType.SHARE, "VKWebAppShareFailed", VkAppsErrors.Client.MISSING_PARAMS.toJson())
            return
        }
        fragment.sharingController.shareLink(fragment, link, VkUiFragment.REQUEST_SHARE)
    }
}
