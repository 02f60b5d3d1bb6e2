/*
 * Drives one GIF document attachment in a list cell. It plays the GIF inline through an
 * AutoPlayDelegate and opens it in the full-screen image viewer when the master view is tapped.
 * bind() stores the attach, asks the factory for its AutoPlay, records the adapter position and
 * rebinds the delegate, then writes an extension-and-size label into the duration view. The viewer
 * callbacks pause inline playback while the viewer is open and resume it on dismiss if it was
 * playing before.
 */
package com.dalsaza.lite.im.video

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.vk.bridges.ImageViewer
import com.vk.bridges.ImageViewerBridge
import com.vk.extensions.onClick
import com.vk.core.formatters.FileSizeFormatter
import com.vk.core.util.AdapterPosition
import com.vk.extensions.getGlobalRect
import com.vk.extensions.getParentRecyclerView
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.ui.video.autoplay.VideoAutoPlayer
import com.vk.libvideo.autoplay.AutoPlay
import com.vk.libvideo.autoplay.AutoPlayConfig
import com.vk.libvideo.autoplay.VideoAutoPlay
import com.vk.libvideo.autoplay.delegate.AutoPlayDelegate
import com.vk.libvideo.ui.DurationView
import com.vk.libvideo.ui.VideoErrorView
import com.vk.media.player.video.view.VideoTextureView
import java.util.Locale

class ImGifController(
        private val factory: ImAutoplayFactory,
        private val activity: Activity,
        private val container: ViewGroup,
        videoView: VideoTextureView?,
        overlayView: View?,
        errorView: VideoErrorView?,
        private val durationView: DurationView?,
        masterView: View?,
        gifSizeRatio: Float
) : VideoAutoPlayer.Controller {

    /**
     * With resumeFromPreviousPosition off, playback does not continue from the last position it
     * reached.
     */
    private val config = AutoPlayConfig(
            needChangeState = true,
            resumeFromPreviousPosition = false
    )
    /**
     * Holds the adapter position from the latest bind(); the delegate reads it through the
     * AdapterPosition interface.
     */
    private val positionHolder = AdapterPositionHolder()
    private val delegate: AutoPlayDelegate = AutoPlayDelegate(
            positionHolder, videoView, container, gifSizeRatio, overlayView, masterView,
            null, null, null, durationView, null, null, errorView, null, null, false, false
    )

    private var autoPlay: AutoPlay? = null
    /** Whether the viewer paused the playing GIF, which it then resumes on closing. */
    private var pausedByViewer = false
    private var attach: AttachDoc? = null
    private val textBuilder = StringBuilder()

    init {
        masterView?.onClick { openViewer() }
    }

    private fun buildFileLabel(): CharSequence {
        // The builder is reused and returned itself, so a label handed out earlier changes when
        // this runs again.
        textBuilder.setLength(0)
        // attach must be set first, and bind only calls this when it is. An extension of "gif"
        // gives "GIF · " followed by the size text that FileSizeFormatter appends.
        attach!!.let { gifDoc ->
            textBuilder.append(gifDoc.extension.toUpperCase(Locale.getDefault()))
            textBuilder.append(" · ")
            FileSizeFormatter.format(gifDoc.size, textBuilder)
        }
        return textBuilder
    }

    // region Autoplay

    fun bind(adapterPosition: Int, attach: Attach?) {
        this.attach = attach as? AttachDoc
        val autoPlay = factory.create(attach)
        // When the factory returns null, the delegate and position holder keep their earlier
        // binding, while autoPlay below becomes null.
        autoPlay?.let {
            positionHolder.setPosition(adapterPosition)
            delegate.bind(autoPlay as VideoAutoPlay, config)
        }
        this.autoPlay = autoPlay
        if (this.attach != null) durationView?.text = buildFileLabel()
    }

    override fun getDelegate(): AutoPlayDelegate {
        return delegate
    }

    fun pause() {
        delegate.pause()
    }

    fun resume() {
        delegate.resume()
    }

    fun onPlayStart() {

    }

    // endregion

    // region Viewer

    fun openViewer() {
        val attach = attach
        if (attach != null) {
            // The attach is the only entry in the viewer's list.
            ImageViewerBridge.instance().show(attach, listOf(attach), activity, ImageViewerCallbacks())
        }
    }

    private inner class ImageViewerCallbacks : ImageViewer.Callback {

        override fun getContainer(position: Int): ViewGroup {
            return container
        }

        override fun getThumbnailRect(): Rect? {
            // The rect is the whole parent RecyclerView's global rect, not this cell's, or null
            // when the container has no RecyclerView parent.
            return container.getParentRecyclerView()?.getGlobalRect()
        }

        override fun onViewerOpened() {
            delegate.getVideoUi()?.attach(delegate)
            pausedByViewer = (autoPlay as? VideoAutoPlay)?.isPlaying == true
            autoPlay?.let { autoPlay ->
                autoPlay.seekTo(autoPlay.getCurrentPosition())
                autoPlay.pause()
            }
        }

        override fun onDismiss() {
            delegate.getVideoUi()?.attach(delegate)
            // Playback resumes once the viewer closes, if it was playing when the viewer opened.
            if (pausedByViewer) delegate.resume()
            pausedByViewer = false
        }
    }

    // endregion

    private class AdapterPositionHolder : AdapterPosition {

        /**
         * Stays 0 until the first bind with a non-null autoplay.
         */
        private var position: Int = 0

        override fun setPosition(adapterPosition: Int) {
            position = adapterPosition
        }

        override fun getPosition(): Int {
            return position
        }
    }
}
