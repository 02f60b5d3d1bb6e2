package com.vk.promo

/** What a promo slide can ask of the screen that shows it. */
interface PromoNavigator {
    fun close()
}
