package com.vk.dto.stickers

/** The referrer sent with a purchase: where in the app it started. */
object ProductReferrers {
    const val KEYBOARD = "keyboard"

    @JvmStatic
    fun forKeyword(keyword: String) = "keyword_$keyword"
}
