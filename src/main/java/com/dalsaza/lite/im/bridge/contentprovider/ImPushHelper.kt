package com.dalsaza.lite.im.bridge.contentprovider

import android.net.Uri
import com.vk.core.util.AppContextHolder

/**
 * Asks the companion messenger app, through its content provider, which pushes it shows itself.
 */
object ImPushHelper {

    private val ALLOWED = Uri.parse("content://${ImCompanionHelper.VK_ME_PACKAGE}.pushes/allowed")

    /**
     * Whether the companion shows pushes of this type for the account, so this app does not; false
     * when it is not installed or does not answer.
     */
    fun isAllowed(pushType: Int, memberId: Int): Boolean {
        if (!ImCompanionHelper.instance.isVkMeInstalled()) return false
        val uri = ALLOWED.buildUpon().appendPath(pushType.toString()).appendPath(memberId.toString()).build()
        return AppContextHolder.context.contentResolver.query(uri, null, null, null, null)
            ?.use { it.moveToFirst() && it.getInt(0) == 1 } ?: false
    }
}
