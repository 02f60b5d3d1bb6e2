package com.vk.libvideo

import android.view.View
import com.vk.libvideo.autoplay.AutoPlayConfig
import com.vk.media.player.video.view.VideoTextureView

/**
 * A place in the UI where a video plays inline: its surface and how it plays.
 */
interface VideoUI {
    val videoConfig: AutoPlayConfig

    fun onAttach(view: View) {}

    fun onDetach(view: View) {}

    fun getVideoView(): VideoTextureView

    fun setFocusController(controller: VideoFocusController?)

    fun setVideoFocused(focused: Boolean)

    /** A holder that has such a place. */
    interface Provider {
        fun getVideoUi(): VideoUI
    }
}
