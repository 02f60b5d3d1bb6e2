package com.vk.bridges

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
}
