package com.vk.libvideo

import com.vk.libvideo.autoplay.AutoPlayConfig
import com.vk.libvideo.autoplay.delegate.AutoPlayDelegate
import com.vk.media.player.video.view.VideoTextureView

/** Where an inline video shows: its view and settings; [attach] gives it to a delegate. */
interface VideoUI {
    fun attach(delegate: AutoPlayDelegate)
    fun getVideoConfig(): AutoPlayConfig?
    fun getVideoView(): VideoTextureView?

    /** A list item that shows an inline video. */
    interface Holder {
        fun getVideoUI(): VideoUI?
    }
}
