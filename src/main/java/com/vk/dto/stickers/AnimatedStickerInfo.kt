package com.vk.dto.stickers

/** An animated sticker's animation, as the JSON that rlottie plays. */
class AnimatedStickerInfo(val url: String, val json: String)
