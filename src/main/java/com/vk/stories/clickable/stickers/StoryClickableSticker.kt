/*
 * A placed sticker that is always clickable, drawn as its text in white at 20dp. Its width follows
 * the measured text, while its height is a fixed 28dp. The subclasses only fix the kind string.
 */
package com.vk.stories.clickable.stickers

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.vk.attachpicker.stickers.ISticker
import com.vk.core.util.Screen

/** A clickable sticker of the story editor (a question, a time, a mention…): its kind and its text. */
open class StoryClickableSticker(val kind: String, val text: String) : ISticker {
    override val fullId: String? = null
    override var isSelected = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = Screen.dp(20).toFloat()
    }

    override fun isClickable() = true

    /**
     * Measured with the same paint as draw, so the width matches what is drawn; empty text gives
     * 0.
     */
    override fun getWidth() = paint.measureText(text).toInt()

    override fun getHeight() = Screen.dp(28)

    override fun draw(canvas: Canvas) {
        // The baseline sits at textSize, so glyphs start near the top of the sticker's bounds
        // rather than above them.
        canvas.drawText(text, 0f, paint.textSize, paint)
    }
}

class StoryMentionSticker(text: String) : StoryClickableSticker("mention", text)

class StoryMarketItemSticker(text: String) : StoryClickableSticker("market_item", text)

class StoryPollSticker(text: String) : StoryClickableSticker("poll", text)
