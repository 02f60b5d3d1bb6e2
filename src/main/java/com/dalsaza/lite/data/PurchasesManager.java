/*
 * Works from an Activity, or else from the fragment's activity at call time. purchase only
 * forwards to purchaseDirect. Each call builds its own BillingClient. That client's purchases
 * listener closes the connection and picks success or failure, while the connection listener
 * either starts the billing flow or reports failure. onActivityResult does nothing.
 */
package com.dalsaza.lite.data;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.vk.core.fragments.FragmentImpl;
import com.vk.dto.common.data.Purchase1;

import java.util.List;

/**
 * Buys products through Play billing from the given screen. Each purchase connects, runs the
 * billing flow for the product and reports success only when billing returns a purchase of it.
 */
public class PurchasesManager<D extends Purchase1> {

    public interface PurchaseCallback<T> {
        void onPurchaseSuccess(T purchase);

        void onPurchaseFailure(T purchase);
    }

    private final Activity activity;
    private final FragmentImpl fragment;

    public PurchasesManager(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public PurchasesManager(FragmentImpl fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public void purchase(D purchase, PurchaseCallback<D> callback) {
        purchaseDirect(purchase, callback);
    }

    public void purchaseDirect(D purchase, PurchaseCallback<D> callback) {
        // When built from a fragment, the host is read here on each purchase rather than kept from
        // construction.
        Activity host = activity != null ? activity : fragment.getActivity();
        // A one-slot array lets the purchases listener, written before build() returns the client,
        // reach that client later to end its connection.
        BillingClient[] client = new BillingClient[1];
        client[0] = BillingClient.newBuilder(host).enablePendingPurchases().setListener((result, purchases) -> {
            // The connection is closed on each purchases update, before the outcome is reported.
            client[0].endConnection();
            // Success needs both an OK code and a purchase whose SKU equals the product id. An OK
            // result with a null or empty list, or with only other SKUs, is reported as failure.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && contains(purchases, purchase.getProductId())) {
                callback.onPurchaseSuccess(purchase);
            } else {
                callback.onPurchaseFailure(purchase);
            }
        }).build();
        client[0].startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The outcome of this flow arrives in the purchases listener set on the
                    // builder.
                    client[0].launchBillingFlow(host, BillingFlowParams.newBuilder().setSku(purchase.getProductId()).build());
                } else {
                    callback.onPurchaseFailure(purchase);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost billing service connection is reported as failure, with no retry.
                callback.onPurchaseFailure(purchase);
            }
        });
    }

    /**
     * A null list gives false. productId is the receiver of equals, so it must be non-null.
     */
    private static boolean contains(List<Purchase> purchases, String productId) {
        if (purchases != null) {
            for (Purchase p : purchases) {
                if (productId.equals(p.getSku())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Play billing reports through its listener, so no activity result is awaited here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
