package com.vk.libvideo.autoplay

import android.view.View
import com.vk.media.player.VideoPlayer

/**
 * An inline video or GIF at [url], played by the device's player into the view it is attached
 * to; listeners hear when it starts and stops playing.
 */
class VideoAutoPlay(private val url: String?) : AutoPlay {
    private var player: VideoPlayer? = null
    private val listeners = ArrayList<(Boolean) -> Unit>()

    val isPlaying: Boolean
        get() = player?.isPlaying == true

    override fun canPlay(): Boolean = url != null && PlaySettings.isAutoPlayEnabled()

    fun attach(view: View?) {
        player().setSurface(view)
    }

    fun addPlayingListener(listener: (Boolean) -> Unit) {
        listeners.add(listener)
    }

    override fun play() {
        if (!canPlay() || isPlaying) return
        player().play()
        listeners.forEach { it(true) }
    }

    override fun pause() {
        if (!isPlaying) return
        player?.pause()
        listeners.forEach { it(false) }
    }

    override fun seekTo(positionMs: Long) {
        player().seekTo(positionMs)
    }

    override fun getCurrentPosition(): Long = player?.currentPosition ?: 0L

    private fun player(): VideoPlayer = player ?: VideoPlayer(url).also { player = it }
}
