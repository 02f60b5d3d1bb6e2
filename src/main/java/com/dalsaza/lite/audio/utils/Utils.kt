/*
 * Answers one network question through the app context's ConnectivityManager.
 */
package com.dalsaza.lite.audio.utils

import android.content.Context
import android.net.ConnectivityManager
import com.vk.core.util.AppContextHolder

object Utils {
    /** Whether the device has a connected network. */
    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        val manager = AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the safe call gives null, which the == true check turns into
        // false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
