package com.vk.voip

import android.content.Context
import android.view.WindowManager
import com.vk.core.util.AppContextHolder

/**
 * The screen's rotation in degrees (0, 90, 180, 270), as sent to the peer.
 */
object VoipOrientationListener {

    @Suppress("DEPRECATION")
    fun getOrientation(): Int {
        val windowManager = AppContextHolder.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return windowManager.defaultDisplay.rotation * 90
    }
}
