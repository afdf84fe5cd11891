/*
 * Stand-in for Google Play Billing, under the name the app's code uses: the listener for the end
 * of a consumption (Play Billing's ConsumeResponseListener).
 */
package billing;

import com.android.billingclient.api.BillingResult;

public interface ConsumeListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
