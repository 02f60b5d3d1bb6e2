package com.vk.dto.common.data

/** A subscription product; purchased once the user has bought it. */
class Subscription(productId: String) : Purchase1(productId) {
    var purchased = false
}
