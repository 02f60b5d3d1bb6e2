package com.vk.bridges

import android.app.Activity
import android.content.Context
import com.vk.dto.common.Attachment
import android.content.Intent
import com.vk.dto.common.data.ApiApplication
import com.vk.navigation.ActivityLauncher

/**
 * Opens the system share sheet for a link or a mini app, for a result to the launcher.
 */
class SharingBridge private constructor() {

    fun shareApp(launcher: ActivityLauncher, app: ApiApplication, link: String, requestCode: Int) {
        share(launcher, app.title, link, requestCode)
    }

    fun shareLink(launcher: ActivityLauncher, link: String, requestCode: Int) {
        share(launcher, null, link, requestCode)
    }

    private fun share(launcher: ActivityLauncher, title: String?, link: String, requestCode: Int) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
        if (title != null) send.putExtra(Intent.EXTRA_SUBJECT, title)
        launcher.startActivityForResult(Intent.createChooser(send, title), requestCode)
    }

    companion object {
        private val instance = SharingBridge()

        @JvmStatic
        fun instance(): SharingBridge = instance
    }

    /** Shares an attachment's address (https://vk.com/photo2_301, for example). */
    fun share(context: Context, attachment: Attachment) {
        send(context, "https://vk.com/$attachment")
    }

    fun shareLink(activity: Activity, link: String) {
        send(activity, link)
    }

    private fun send(context: Context, link: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
        val chooser = Intent.createChooser(send, null)
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
