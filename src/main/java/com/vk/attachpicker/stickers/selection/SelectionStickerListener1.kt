/*
 * Receives the sticker picker's choices: one callback per kind of item picked, plus calls to close
 * the picker, refresh its presenter, clear a question and toggle music.
 */
package com.vk.attachpicker.stickers.selection

import com.vk.attachpicker.stickers.selection.models.Sticker
import com.vk.dto.stories.model.GifItem
import com.vk.stories.clickable.models.time.TimeStickerInfo

/** What the story editor's sticker picker reports. */
interface SelectionStickerListener1 {
    fun clearQuestion()

    fun onStickerSelected(sticker: Sticker)

    fun onGifSelected(gif: GifItem)

    /**
     * Takes a nullable time info, so implementers must handle null.
     */
    fun onTimeSelected(timeInfo: TimeStickerInfo?)

    fun onStickerIdSelected(stickerUrl: String, stickerId: Int)

    fun onEmojiSelected(asset: String, id: String)

    fun setMusicVisible(visible: Boolean)

    fun onMentionSelected()

    fun onGeoSelected()

    fun close()

    fun onPhotoStickerSelected()

    fun onHashtagSelected()

    fun onMarketItemSelected()

    fun refreshPresenter()

    fun onPollSelected()
}
