package com.vk.dto.stories.model

/** A GIF offered by the sticker picker. */
class GifItem(val id: String, val url: String)
