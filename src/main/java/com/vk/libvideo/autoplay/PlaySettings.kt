package com.vk.libvideo.autoplay

import android.content.Context
import com.vk.core.util.AppContextHolder

/** Whether videos and GIFs play by themselves in lists: the "autoplay" setting, on unless set. */
object PlaySettings {
    fun isAutoPlayEnabled(): Boolean =
        AppContextHolder.context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("autoplay", true)
}
