package com.vk.libvideo.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Shown over an inline video that failed to play. */
class VideoErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
