package com.vk.bridges

import android.graphics.Rect
import android.view.ViewGroup

/** The photo viewer; its [Callback] hears about what happens in it. */
interface ImageViewer {
    interface Callback {
        /** The view that shows the picture at [position] outside the viewer, if any. */
        fun getContainer(position: Int): ViewGroup? = null

        fun getThumbnailRect(): Rect? = null

        fun onViewerOpened() {}

        fun onDismiss() {}

        val options: Options
            get() = Options()
    }

    /** How the viewer's controls show: all of them, or none. */
    enum class ControlsMode { FULL, HIDDEN }

    class Options(val controlsMode: ControlsMode = ControlsMode.FULL, val showBanner: Boolean = false)
}
