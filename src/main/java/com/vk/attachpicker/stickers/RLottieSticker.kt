/*
 * Plays a pack's animated sticker through an rlottie drawable built from the sticker's JSON and
 * reports that drawable's intrinsic size.
 */
package com.vk.attachpicker.stickers

import android.graphics.Canvas
import com.vk.core.util.Screen
import com.vk.dto.stickers.AnimatedStickerInfo
import com.vk.rlottie.RLottieDrawable

/** An animated sticker of a sticker pack, played by rlottie. */
class RLottieSticker(val stickerId: Int, val packId: Int, val info: AnimatedStickerInfo, override val fullId: String?) : ISticker {
    override var isSelected = false

    /**
     * Named after the sticker id alone and sized 160 dp on each side.
     */
    val drawable = RLottieDrawable(info.json, "sticker_$stickerId", Screen.dp(160), Screen.dp(160))

    override fun getWidth() = drawable.intrinsicWidth

    override fun getHeight() = drawable.intrinsicHeight

    override fun draw(canvas: Canvas) = drawable.draw(canvas)
}
