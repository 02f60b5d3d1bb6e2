package com.vk.libvideo.autoplay

/**
 * The autoplay state of an inline video: whether it can play, and playing, pausing and seeking it.
 */
interface AutoPlay {
    fun canPlay(): Boolean
    fun play()
    fun pause()
    fun seekTo(positionMs: Long)
    fun getCurrentPosition(): Long
}
