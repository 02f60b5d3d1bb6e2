// Stand-in for Play billing as the sticker code uses it (StickersBridge.Purchases.billing): it
// answers unpaid, unless a test's own call to purchase(productId) has set that product paid.
package stubs;

import android.content.Context;

import com.vk.stickers.bridge.StickersBilling;

import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class StickersBillingStub implements StickersBilling {
    private final Set<String> paid = new HashSet<>();

    /** The user pays for this product from now on. */
    public void purchase(String productId) {
        paid.add(productId);
    }

    @Override
    public void pay(Context context, String productId, Function1<? super String, Unit> result) {
        result.invoke(paid.contains(productId) ? "stub-receipt-" + productId : null);
    }
}
