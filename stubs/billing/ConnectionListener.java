/*
 * Stand-in for Google Play Billing, under the name the app's code uses: the listener for the
 * billing service connection (Play Billing's BillingClientStateListener).
 */
package billing;

import com.android.billingclient.api.BillingResult;

public interface ConnectionListener {
    void onSetupFinished(BillingResult billingResult);

    void onDisconnected();
}
