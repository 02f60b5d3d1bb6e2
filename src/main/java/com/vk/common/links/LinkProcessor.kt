package com.vk.common.links

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens a link with whatever on the device handles it.
 */
object LinkProcessor {

    @JvmStatic
    fun open(context: Context, link: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
