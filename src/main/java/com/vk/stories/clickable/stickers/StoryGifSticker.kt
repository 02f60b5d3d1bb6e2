package com.vk.stories.clickable.stickers

import android.graphics.Canvas
import com.facebook.imagepipeline.animated.base.AnimatedImageResult
import com.vk.attachpicker.stickers.ISticker

/** A GIF placed in a story; GIFs count against the clickable stickers' limit. */
class StoryGifSticker(val result: AnimatedImageResult, override val fullId: String?) : ISticker {
    override var isSelected = false

    override fun isClickable() = true

    override fun getWidth() = result.image.width

    override fun getHeight() = result.image.height

    override fun draw(canvas: Canvas) {
    }
}
