package com.vk.stickers

/** Answers the sticker preview's questions about a sticker from the user's stickers. */
class StickerCheckerImpl {
    fun isFavorite(stickerId: Int) = Stickers.isFavorite(stickerId)

    fun isAvailable(stickerId: Int) = Stickers.findPackBySticker(stickerId)?.isPurchased() == true
}
