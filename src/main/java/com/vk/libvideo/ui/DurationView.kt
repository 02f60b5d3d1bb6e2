package com.vk.libvideo.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** The label over an inline video: its length, or a GIF's size. */
class DurationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs)
