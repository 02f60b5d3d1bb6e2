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

    /** Each sticker in the middle of the area, as it is sized by the area's shorter side. */
    override fun onDraw(canvas: Canvas) {
        for (sticker in stickers) {
            val saved = canvas.save()
            canvas.translate((width - sticker.getWidth()) / 2f, (height - sticker.getHeight()) / 2f)
            sticker.draw(canvas)
            canvas.restoreToCount(saved)
        }
    }
}
