package com.vk.music.subscription.button

import com.vk.dto.common.data.Subscription

/** The buy button's model: the monthly music subscription. */
class DefaultBuyMusicSubscriptionButtonModel {
    val subscription = Subscription(PRODUCT_ID)

    companion object {
        const val PRODUCT_ID = "music_subscription_month"
    }
}
