/*
 * Stand-in for Google Play Billing's SkuDetails, with the obfuscated member names the app's code
 * calls: b() is the price, c() the product id (sku).
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    /** The formatted price. */
    public String b() {
        return price;
    }

    /** The product id. */
    public String c() {
        return sku;
    }
}
