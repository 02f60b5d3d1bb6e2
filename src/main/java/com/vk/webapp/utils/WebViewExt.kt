package com.vk.webapp.utils

import android.webkit.WebView
import com.vk.log.L

/** Loads the URL, logging instead of failing when the web view can no longer take it. */
fun WebView.loadUrlSafe(url: String) {
    try {
        loadUrl(url)
    } catch (e: Exception) {
        L.e(e, "Can't load url")
    }
}
