package com.vk.libvideo.autoplay

/** How an inline video plays. */
data class AutoPlayConfig(val isMuted: Boolean = false) {
    companion object {
        @JvmField
        val DEFAULT = AutoPlayConfig()
    }
}
