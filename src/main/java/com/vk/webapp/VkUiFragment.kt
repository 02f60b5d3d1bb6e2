package com.vk.webapp

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.Toolbar
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.ActivityLauncher
import com.vk.webapp.bridges.AndroidBridge
import com.vk.webapp.bridges.UiFragmentAndroidBridge
import org.json.JSONObject

/**
 * The screen of a web app: a toolbar over a web view that loads the app's URL (argument
 * [KEY_URL]) with the bridge as the page's "AndroidBridge". Links the screen does not keep go to
 * [handleInternalUrl]; share results go back to the page through [sharingController].
 */
open class VkUiFragment : FragmentImpl(), ActivityLauncher {

    private var webView: WebView? = null
    private var toolbar: Toolbar? = null
    private val uiBridge by lazy { UiFragmentAndroidBridge(this) }

    /** Whether the page has finished loading once. */
    var isPageLoaded = false
        private set

    val sharingController = SharingController { getBridge() }

    val appId: Int
        get() = arguments?.getInt(KEY_APPLICATION_ID) ?: 0

    open fun getBridge(): AndroidBridge = uiBridge

    /** What the bridge works for. */
    open fun getBridgeHost(): VkUiFragment = this

    /** True when the link was handed elsewhere, false to open it in this screen. */
    open fun handleInternalUrl(url: String): Boolean = false

    open fun setStatusBarColor(statusBarColor: Int) {
        activity?.window?.statusBarColor = statusBarColor
    }

    fun getWebView(): WebView? = webView

    fun getToolbar(): Toolbar? = toolbar

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val toolbar = Toolbar(context)
        toolbar.title = arguments?.getString(KEY_TITLE)
        layout.addView(toolbar)
        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = handleInternalUrl(url)

            override fun onPageFinished(view: WebView, url: String) {
                isPageLoaded = true
            }
        }
        webView.addJavascriptInterface(getBridge(), "AndroidBridge")
        layout.addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        this.toolbar = toolbar
        this.webView = webView
        getBridge().attachWebView(webView)
        arguments?.getString(KEY_URL)?.let { webView.loadUrl(it) }
        return layout
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SHARE) {
            sharingController.onActivityResult(resultCode, data, null)
        }
    }

    override fun onDestroyView() {
        sharingController.cancel()
        getBridge().release()
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    companion object {
        const val KEY_URL = "key_url"
        const val KEY_APPLICATION_ID = "key_application_id"
        const val KEY_TITLE = "key_title"
        const val REQUEST_SHARE = 22

        /** The {"type", "data"} event a page receives. */
        fun buildEventData(type: String, data: JSONObject): JSONObject =
            JSONObject().put("type", type).put("data", data)
    }
}
