package com.vk.media.player.video.view

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

/** The surface an inline video is drawn on. */
class VideoTextureView(context: Context, attrs: AttributeSet?) : TextureView(context, attrs)
