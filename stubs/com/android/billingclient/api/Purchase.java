/*
 * Stand-in for Google Play Billing's Purchase, with the obfuscated member names the app's code
 * calls: b() is the purchase token; PurchasesResult.a() the list of purchases.
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    final String sku;
    private final String purchaseToken;

    Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    /** The purchase token. */
    public String b() {
        return purchaseToken;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        /** The purchases owned. */
        public List<Purchase> a() {
            return purchases;
        }
    }
}
