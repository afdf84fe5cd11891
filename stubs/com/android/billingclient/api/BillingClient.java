/*
 * Stand-in for Google Play Billing's BillingClient. There is no Play Store here: the stand-in
 * answers unpaid. It holds no product and no purchase unless a test's own call puts one there
 * (putProduct, putPurchase); a purchase flow with nothing put ends as cancelled, not bought.
 * Listeners are called on the main thread, as the real client calls them. Obfuscated member
 * names are those the app's code calls: Builder.b() enablePendingPurchases(), Builder.a() build(),
 * b() endConnection(), c() isReady(), f(type) queryPurchases(type).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import billing.ConnectionListener;
import billing.ConsumeListener;
import billing.ConsumeParams;
import billing.PurchaseListener;
import billing.SkuDetailsListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static class BillingResponseCode {
        public static final int USER_CANCELED = 1;
        public static final int OK = 0;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    private static final Map<String, String> products = new LinkedHashMap<>();
    private static final Map<String, String> pendingPurchases = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();

    /** For a test: the store offers the product sku at the given price. */
    public static synchronized void putProduct(String sku, String price) {
        products.put(sku, price);
    }

    /** For a test: the next purchase flow for sku succeeds with the given purchase token. */
    public static synchronized void putPurchase(String sku, String purchaseToken) {
        pendingPurchases.put(sku, purchaseToken);
    }

    /** For a test: forget every product and purchase. */
    public static synchronized void reset() {
        products.clear();
        pendingPurchases.clear();
        owned.clear();
    }

    private final PurchaseListener purchaseListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchaseListener listener;

        public Builder setListener(PurchaseListener listener) {
            this.listener = listener;
            return this;
        }

        /** Enables pending purchases; nothing to do here. */
        public Builder b() {
            return this;
        }

        /** Builds the client. */
        public BillingClient a() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final ConnectionListener listener) {
        connected = true;
        mainHandler.post(() -> listener.onSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    /** Ends the connection. */
    public void b() {
        connected = false;
    }

    /** Whether the client is connected. */
    public boolean c() {
        return connected;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.skus) {
                if (products.containsKey(sku)) {
                    found.add(new SkuDetails(sku, products.get(sku)));
                }
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.skuDetails.c();
        final String token;
        synchronized (BillingClient.class) {
            token = pendingPurchases.remove(sku);
        }
        if (token == null) {
            mainHandler.post(() -> purchaseListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "no purchase"), null));
        } else {
            final Purchase purchase = new Purchase(sku, token);
            synchronized (BillingClient.class) {
                owned.add(purchase);
            }
            final List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            mainHandler.post(() -> purchaseListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.OK, ""), purchases));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, final ConsumeListener listener) {
        final String token = params.getPurchaseToken();
        synchronized (BillingClient.class) {
            owned.removeIf(p -> p.b().equals(token));
        }
        mainHandler.post(() -> listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), token));
    }

    /** The purchases owned of the given type. */
    public Purchase.PurchasesResult f(String type) {
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(new ArrayList<>(owned));
        }
    }
}
