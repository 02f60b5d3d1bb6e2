package com.vk.stickers.bridge

import android.content.Context
import com.vk.api.stickers.StoreBuyProduct
import com.vk.common.links.LinkProcessor
import com.vk.core.util.RxUtil
import com.vk.core.util.ToastUtils
import com.vk.dto.stickers.StickerStockItem
import com.vk.stickers.R
import com.vk.stickers.Stickers

/** What the sticker code needs from the rest of the app: opening links and buying packs. */
object StickersBridgeHolder {
    @JvmStatic
    fun get() = StickersBridge
}

object StickersBridge {
    fun router() = Router

    fun purchases() = Purchases

    object Router {
        fun openLink(context: Context, url: String) = LinkProcessor.open(context, url)
    }

    object Purchases {
        /** The payment service: Play billing, set at the app's start. */
        @JvmStatic
        var billing: StickersBilling? = null

        /**
         * Buys the pack of the sticker: the user pays for it through billing, then the server
         * is told, and the callback gets the pack, now the user's. When the user does not pay,
         * they are told so.
         */
        fun purchaseSticker(context: Context, stickerId: Int, callback: (StickerStockItem?) -> Unit, referrer: String) {
            val pack = Stickers.findPackBySticker(stickerId)
            val billing = billing
            if (pack == null || billing == null) {
                ToastUtils.show(R.string.stickers_purchase_unavailable)
                return
            }
            billing.pay(context, "stickers_${pack.id}") { receipt ->
                if (receipt != null) {
                    StoreBuyProduct(pack.id, receipt, referrer).toUiObservable().subscribe({
                        Stickers.onPackPurchased(it)
                        callback(it)
                    }, RxUtil.errorConsumer())
                } else {
                    ToastUtils.show(R.string.stickers_purchase_not_paid)
                }
            }
        }
    }
}

/** A payment service that sells the app's products. */
interface StickersBilling {
    /** Asks the user to pay for the product; the result is the payment's receipt, or null when there was none. */
    fun pay(context: Context, productId: String, result: (String?) -> Unit)
}
