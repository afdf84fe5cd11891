/*
 * Stand-in for Google Play Billing, under the name the app's code uses: the listener for
 * purchase updates (Play Billing's PurchasesUpdatedListener).
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchaseListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
