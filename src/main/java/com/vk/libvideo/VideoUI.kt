package com.vk.libvideo

import android.view.View
import com.vk.libvideo.autoplay.AutoPlayConfig
import com.vk.libvideo.autoplay.delegate.AutoPlayDelegate
import com.vk.media.player.video.view.VideoTextureView

/** A place in the UI where a video plays inline: its surface and how it plays. */
interface VideoUI {
    val videoConfig: AutoPlayConfig?

    /** Gives the video's surface to the delegate's player. */
    fun attach(delegate: AutoPlayDelegate) {}

    fun onAttach(view: View) {}

    fun onDetach(view: View) {}

    fun getVideoView(): VideoTextureView?

    fun setFocusController(controller: VideoFocusController?) {}

    fun setVideoFocused(focused: Boolean) {}

    /** A list item that may show an inline video. */
    interface Holder {
        fun getVideoUI(): VideoUI?
    }

    /** A holder that has such a place. */
    interface Provider {
        fun getVideoUi(): VideoUI
    }
}
