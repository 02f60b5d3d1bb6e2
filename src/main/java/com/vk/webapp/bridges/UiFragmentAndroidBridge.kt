package com.vk.webapp.bridges

import android.webkit.JavascriptInterface
import com.vk.dto.common.data.ApiApplication
import com.vk.webapp.VkUiFragment
import com.vk.webapp.internal.data.JsApiMethodType
import org.json.JSONObject

/**
 * The bridge of a web-app screen: every call passes the background gate, and a page can share a
 * link, or without one the app itself (to a post or a story).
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
            val app = ApiApplication(fragment.appId, fragment.arguments?.getString(VkUiFragment.KEY_TITLE).orEmpty(), null)
            fragment.sharingController.shareStory(fragment, app, "https://vk.com/app${app.id}", VkUiFragment.REQUEST_SHARE)
            return
        }
        fragment.sharingController.shareLink(fragment, link, VkUiFragment.REQUEST_SHARE)
    }
}
