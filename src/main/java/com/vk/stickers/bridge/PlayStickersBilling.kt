/*
 * Runs one Play billing purchase per call: a fresh BillingClient is connected, the billing flow is
 * launched for the product, and the purchase's token or null goes to the result callback. The
 * client's connection is ended when the purchases listener fires.
 */
package com.vk.stickers.bridge

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.vk.core.util.toActivity

/** Sells the sticker packs through Play billing; the receipt is the purchase's token. */
class PlayStickersBilling : StickersBilling {
    override fun pay(context: Context, productId: String, result: (String?) -> Unit) {
        // Without an activity the billing flow cannot launch, so the result is null at once.
        val activity = context.toActivity() ?: return result(null)
        // lateinit lets the purchases listener, created while the client is being built, end that
        // same client.
        lateinit var client: BillingClient
        client = BillingClient.newBuilder(activity).enablePendingPurchases().setListener { billing, purchases ->
            client.endConnection()
            val purchase = purchases?.firstOrNull { it.sku == productId }
            // Only an OK response with a purchase of this product gives a token; a cancel or error
            // gives null.
            result(if (billing.responseCode == BillingClient.BillingResponseCode.OK) purchase?.purchaseToken else null)
        }.build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(setup: BillingResult) {
                if (setup.responseCode == BillingClient.BillingResponseCode.OK) {
                    client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(productId).build())
                } else {
                    result(null)
                }
            }

            override fun onBillingServiceDisconnected() = result(null)
        })
    }
}
