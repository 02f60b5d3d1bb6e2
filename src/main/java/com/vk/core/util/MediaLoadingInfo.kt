package com.vk.core.util

import android.content.Context
import android.net.ConnectivityManager

/** Whether large pictures and previews may load: on a network that is not metered. */
object MediaLoadingInfo {
    fun isHighQualityAllowed(): Boolean {
        val cm = AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return !cm.isActiveNetworkMetered
    }
}
