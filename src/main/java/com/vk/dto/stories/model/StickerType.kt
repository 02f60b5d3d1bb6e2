package com.vk.dto.stories.model

/** What a sticker placed in the story editor is made of. */
enum class StickerType {
    EMOJI, STICKER, LOTTIE, GIF
}
