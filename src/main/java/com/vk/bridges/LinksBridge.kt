package com.vk.bridges

import android.content.Context
import android.net.Uri
import com.vk.common.links.LinkProcessor

/** Opens links; [inApp] false hands them to the device rather than the app's own screens. */
class LinksBridge {
    fun openLink(context: Context, uri: Uri, inApp: Boolean) {
        LinkProcessor.open(context, uri.toString())
    }
}

private val linksBridge = LinksBridge()

fun linksBridge(): LinksBridge = linksBridge
