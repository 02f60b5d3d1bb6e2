/*
 * Subscription purchase callback whose failure and success handlers are empty; subclasses override
 * only the cases they need.
 */
package com.vk.promo.music

import com.vk.dto.common.data.Subscription
import com.dalsaza.lite.data.PurchasesManager.PurchaseCallback

internal open class PurchaseStateListener : PurchaseCallback<Subscription> {
    override fun onPurchaseFailure(obj: Subscription?) {
    }

    override fun onPurchaseSuccess(obj: Subscription?) {

    }
}
