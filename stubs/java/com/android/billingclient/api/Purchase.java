// Stand-in for Google Play Billing's Purchase (see BillingClient).
package com.android.billingclient.api;

public final class Purchase {
    private final String sku;
    private final String purchaseToken;

    /**
     * Play Billing parses these from purchase JSON instead.
     */
    Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
