package com.vk.media.player.video.view

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

/** The surface an inline video is drawn on. */
class VideoTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextureView(context, attrs)
