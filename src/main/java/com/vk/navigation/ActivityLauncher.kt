package com.vk.navigation

import android.content.Intent

/**
 * Something that starts activities for a result and gets it back (a screen).
 */
interface ActivityLauncher {
    fun startActivityForResult(intent: Intent, requestCode: Int)
}
