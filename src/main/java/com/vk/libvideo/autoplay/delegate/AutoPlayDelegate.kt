package com.vk.libvideo.autoplay.delegate

import android.view.View
import android.view.ViewGroup
import com.vk.core.util.AdapterPosition
import com.vk.libvideo.VideoUI
import com.vk.libvideo.autoplay.AutoPlayConfig
import com.vk.libvideo.autoplay.VideoAutoPlay
import com.vk.libvideo.ui.DurationView
import com.vk.libvideo.ui.VideoErrorView
import com.vk.media.player.video.view.VideoTextureView

/**
 * Plays a bound inline video in an item's views: the video shows in [videoView], and while it
 * plays the [overlayView] (its still picture) is hidden when the config asks for the change.
 * The item's other views are laid out by the item; [sizeRatio] is the video's height to width.
 */
class AutoPlayDelegate(
    private val position: AdapterPosition,
    private val videoView: VideoTextureView?,
    private val container: ViewGroup,
    private val sizeRatio: Float,
    private val overlayView: View?,
    private val masterView: View?,
    private val titleView: View?,
    private val subtitleView: View?,
    private val actionView: View?,
    private val durationView: DurationView?,
    private val soundView: View?,
    private val progressView: View?,
    private val errorView: VideoErrorView?,
    private val liveView: View?,
    private val endView: View?,
    private val isLive: Boolean,
    private val isAd: Boolean
) : VideoUI {
    private var autoPlay: VideoAutoPlay? = null
    private var config: AutoPlayConfig? = null

    fun bind(autoPlay: VideoAutoPlay, config: AutoPlayConfig) {
        this.autoPlay = autoPlay
        this.config = config
        autoPlay.addPlayingListener { playing -> if (this.autoPlay === autoPlay) showState(playing) }
        attach(this)
        showState(autoPlay.isPlaying)
    }

    private fun showState(playing: Boolean) {
        if (config?.needChangeState == true) overlayView?.visibility = if (playing) View.INVISIBLE else View.VISIBLE
    }

    fun pause() {
        autoPlay?.pause()
    }

    fun resume() {
        autoPlay?.play()
    }

    /** This delegate once a video is bound. */
    fun getVideoUi(): VideoUI? = if (autoPlay != null) this else null

    override fun attach(delegate: AutoPlayDelegate) {
        autoPlay?.attach(delegate.videoView)
    }

    override val videoConfig: AutoPlayConfig?
        get() = config

    override fun getVideoView(): VideoTextureView? = videoView
}
