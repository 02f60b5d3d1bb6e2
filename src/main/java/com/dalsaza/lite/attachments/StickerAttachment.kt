package com.dalsaza.lite.attachments

import com.vk.dto.common.Attachment
import com.vk.dto.stickers.StickerItem

/** A sticker sent as a comment, from the pack packId, picked at ref. */
class StickerAttachment(val packId: Int, val sticker: StickerItem, val ref: String) : Attachment()
