package com.vk.utils

import com.vk.core.util.AppContextHolder
import java.io.File

object AppUtils {
    /** Where the app packs its log files for sending. */
    @JvmStatic
    val pathToLogArchive: String
        get() = File(AppContextHolder.context.cacheDir, "logs.zip").path
}
