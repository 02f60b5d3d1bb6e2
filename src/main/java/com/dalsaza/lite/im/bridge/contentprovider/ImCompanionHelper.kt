package com.dalsaza.lite.im.bridge.contentprovider

import android.content.pm.PackageManager
import com.vk.core.util.AppContextHolder

/**
 * Knows about the companion messenger app (VK Me), which can show the messenger's pushes instead
 * of this app.
 */
class ImCompanionHelper private constructor() {

    fun isVkMeInstalled(): Boolean =
        try {
            AppContextHolder.context.packageManager.getPackageInfo(VK_ME_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    companion object {
        const val VK_ME_PACKAGE = "com.vk.im"

        @JvmStatic
        val instance = ImCompanionHelper()
    }
}
