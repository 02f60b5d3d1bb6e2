package com.vk.attachpicker.stickers

import android.content.Context
import android.graphics.Canvas
import android.widget.FrameLayout
import com.vk.stories.clickable.stickers.StoryGifSticker

/** The story editor's drawing area: the stickers placed on it, drawn in order. */
class StickersDrawingViewGroup(context: Context) : FrameLayout(context) {

    /** How many GIFs are placed, the clickable stickers that a story's limit counts. */
    inner class ClickableCounter {
        fun getCount(): Int = stickers.count { it is StoryGifSticker }
    }

    val stickers = ArrayList<ISticker>()
    private val clickableCounter = ClickableCounter()

    init {
        setWillNotDraw(false)
    }

    fun getClickableCounter() = clickableCounter

    fun addSticker(sticker: ISticker) {
        stickers.add(sticker)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        for (sticker in stickers) sticker.draw(canvas)
    }
}
