package com.vk.stickers.items

import com.vk.dto.stickers.StickerItem
import com.vk.dto.stickers.StickerStockItem

/** A row of the sticker keyboard; its view type is 0 header, 1 sticker, 2 buy, 3 note. */
abstract class StickerBaseRecyclerItem {
    abstract fun getPackId(): Int

    abstract fun getViewType(): Int
}

/** A sticker of a section, with the pack it is sent from and where it was picked (ref). */
class StickerRecyclerItem(
    private val sticker: StickerItem,
    private val packId: Int,
    val stockItem: StickerStockItem?,
    val ref: String
) : StickerBaseRecyclerItem() {
    fun getSticker() = sticker

    override fun getPackId() = packId

    override fun getViewType() = 1
}

/** A section's title; a pack not purchased is shown dimmed. */
class StickerHeaderRecyclerItem(
    val title: String,
    private val packId: Int,
    val stickerStockItem: StickerStockItem? = null,
    val purchased: Boolean = true
) : StickerBaseRecyclerItem() {
    override fun getPackId() = packId

    override fun getViewType() = 0
}

/** The title and buy button of a pack for sale, with space under it unless its note follows. */
class StickerBuyRecyclerItem(val stockItem: StickerStockItem, val bottomPadding: Boolean, val purchased: Boolean) : StickerBaseRecyclerItem() {
    override fun getPackId() = stockItem.id

    override fun getViewType() = 2
}

class StickerNoteRecyclerItem(val note: String, private val packId: Int) : StickerBaseRecyclerItem() {
    override fun getPackId() = packId

    override fun getViewType() = 3
}
