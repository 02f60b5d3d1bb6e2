package com.vk.promo.music

/** One feature row of the promo: its text, its icon, and whether it is shown accented. */
data class MusicPromoAdapterOptions1(val textRes: Int, val iconRes: Int, val accent: Boolean)
