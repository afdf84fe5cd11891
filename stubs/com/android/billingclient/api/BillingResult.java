/*
 * Stand-in for Google Play Billing's BillingResult, with the obfuscated member names the app's
 * code calls: a() is the debug message, b() the response code.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    /** The debug message. */
    public String a() {
        return debugMessage;
    }

    /** The response code, one of BillingClient.BillingResponseCode. */
    public int b() {
        return responseCode;
    }
}
