/*
 * Lets the keyboard's holders report a picked sticker, with its pack and ref, or a tap on a buy
 * button.
 */
package com.vk.stickers.listeners

import com.vk.dto.stickers.StickerItem
import com.vk.dto.stickers.StickerStockItem

/** Taps in the sticker keyboard. */
interface StickerKeyboardListener {
    fun onStickerSelected(packId: Int, sticker: StickerItem, ref: String)

    fun onBuyClick(pack: StickerStockItem)
}
