package com.vk.stickers

object StickerSearchUtils {
    /** A query of 1 to 40 characters, not only spaces. */
    fun isQueryValid(query: String) = query.isNotBlank() && query.length <= 40

    fun normalizeQuery(query: String) = query.trim().lowercase()
}
