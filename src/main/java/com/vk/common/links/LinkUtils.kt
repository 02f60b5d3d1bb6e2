package com.vk.common.links

import android.content.Context
import android.net.Uri

object LinkUtils {
    /** Opens [url] with [params] added to its query. */
    @JvmStatic
    fun openLink(context: Context, url: String, params: Map<String, String>?) {
        val uri = Uri.parse(url).buildUpon()
        params?.forEach { (k, v) -> uri.appendQueryParameter(k, v) }
        LinkProcessor.open(context, uri.build().toString())
    }
}
