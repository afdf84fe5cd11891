/*
 * Tests of the "Support us" screen, BillingActivity_4, with a BillingClient whose products and
 * purchases the tests set through putProduct and putPurchase. The first test buys with nothing in
 * the store, then with a product but no purchase, and checks that the level stays at the trial.
 * The second test sets the price before start, buys, and checks the level, the user fields and the
 * Firestore record. After each test the store and JsGuideV.deviceIdPrefix are reset.
 */
package com.js.guide.venice2;

import static com.js.guide.venice2.MainMenuTest.click;
import static com.js.guide.venice2.MainMenuTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Support us: BillingActivity_4 through the billing stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * This is the product id both tests put into the store; the buy_one button asks for it.
     */
    private static final String SUPPORT = "com.js.guide.venice22.support3a";

    /** The store forgets what the test put there; the next test's app has learned no price. */
    @After
    public void forgetTheStore() {
        // Clearing the store and putting deviceIdPrefix back to "0" keeps one test's price and
        // purchase out of the next one.
        BillingClient.reset();
        JsGuideV.deviceIdPrefix = "0";
    }

    private static BillingActivity_4 supportUs(JsGuideV hub) {
        // Main-menu row 7 opens the support screen.
        click((SitesListFragment) shown(hub), 7);
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertEquals(BillingActivity_4.class.getName(), started.getComponent().getClassName());
        BillingActivity_4 billing = Robolectric.buildActivity(BillingActivity_4.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return billing;
    }

    private static void buy(BillingActivity_4 billing) {
        billing.findViewById(R.id.buy_one).performClick();
        // Idling lets the billing callbacks and their toasts run before the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withNothingInTheStoreNothingIsBoughtAndTheLevelStays() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        BillingActivity_4 billing = supportUs(hub);
        buy(billing);
        // With no product the app says the item is not found; with a product but no purchase it
        // reports a cancel.
        assertEquals("Purchase Item not Found", ShadowToast.getTextOfLatestToast());

        BillingClient.putProduct(SUPPORT, "€2.99");
        buy(billing);
        assertEquals("Purchase Canceled", ShadowToast.getTextOfLatestToast());
        // A failed buy leaves the level at 1, user field 10 at 1 and field 2 at 0.
        assertEquals(1, JsGuideV.appLevel);
        assertEquals(1, SiteDatabase.getUserField("1", 10));
        assertEquals(0, SiteDatabase.getUserField("1", 2));
    }

    @Test
    public void aPurchaseIsConsumedRecordedAndGivesPlus() throws Exception {
        // The product is put before start, so the app has learned its price by the time the main
        // looper is idle; the price lands in deviceIdPrefix and on textView11.
        BillingClient.putProduct(SUPPORT, "€2.99");
        JsGuideV hub = AppStart.toMainMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("€2.99", JsGuideV.deviceIdPrefix);
        BillingActivity_4 billing = supportUs(hub);
        assertEquals("€2.99", ((TextView) billing.findViewById(R.id.textView11)).getText().toString());

        // Putting a purchase with a token lets the next buy succeed.
        BillingClient.putPurchase(SUPPORT, "token-1");
        buy(billing);
        assertEquals("Thank you for your support! The Plus version is now active.",
                ((TextView) billing.findViewById(R.id.textResult)).getText().toString());
        // Success sets the level to 3, user field 2 to 1, and fields 3 and 10 to 3, and writes 3
        // as "pp" in the device's users document.
        assertEquals(3, JsGuideV.appLevel);
        assertEquals(1, SiteDatabase.getUserField("1", 2));
        assertEquals(3, SiteDatabase.getUserField("1", 3));
        assertEquals(3, SiteDatabase.getUserField("1", 10));
        Object paid = FirebaseFirestore.getInstance().collection("users").document(JsGuideV.deviceId)
                .get().getResult().get("pp");
        assertEquals(3, ((Number) paid).intValue());
        assertEquals(0, BillingClient.newBuilder(billing).a().f("inapp").a().size());
    }
}
