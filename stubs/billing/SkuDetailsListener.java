/*
 * Stand-in for Google Play Billing, under the name the app's code uses: the listener for
 * the answer to a product query (Play Billing's SkuDetailsResponseListener).
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface SkuDetailsListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
