package com.vk.media.player.video

object VideoResizer {
    /** How a video fills its view: cropped to fill it, or whole inside it. */
    enum class VideoFitType { CROP, FIT }
}
