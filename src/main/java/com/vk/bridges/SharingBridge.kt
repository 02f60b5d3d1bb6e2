package com.vk.bridges

import android.app.Activity
import android.content.Context
import com.vk.dto.common.Attachment
import android.content.Intent
import com.vk.dto.common.data.ApiApplication
import com.vk.core.util.AppContextHolder
import com.vk.navigation.ActivityLauncher
import com.vk.sharing.SharingActivity

/**
 * Opens the app's share sheet for a link or a mini app, for a result to the launcher; an
 * attachment or a link without a launcher goes to the system share sheet.
 */
class SharingBridge private constructor() {

    fun shareApp(launcher: ActivityLauncher, app: ApiApplication, link: String, requestCode: Int) {
        share(launcher, link, requestCode)
    }

    fun shareLink(launcher: ActivityLauncher, link: String, requestCode: Int) {
        share(launcher, link, requestCode)
    }

    private fun share(launcher: ActivityLauncher, link: String, requestCode: Int) {
        launcher.startActivityForResult(SharingActivity.shareLink(AppContextHolder.context, link), requestCode)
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
