/*
 * Tests of the licence level that JsGuideV works out each time AppStart.toMainMenu runs: the
 * generated id, how a trial starts and ends, the version labels and an offer from remote config.
 * The tests write straight into user row "1" of SiteDatabase or into the default preferences, then
 * start the app again so the level is worked out once more. They check the result in
 * JsGuideV.appLevel, user field 10, the "niveauApp" preference and the action bar title.
 */
package com.js.guide.venice2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The licence level that JsGuideV works out at each start, its labels and the remote offer. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    /**
     * The default preferences hold the level ("niveauApp") and the remote values the app keeps
     * ("config_price", "config_msgPromo").
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String title(JsGuideV hub) {
        return hub.getActionBar().getTitle().toString();
    }

    /** The install date as the map records it, days ago. */
    private static String daysAgo(int days) {
        // A negative Calendar.add rolls the month and year back as needed, so daysAgo(4) taken on
        // the 2nd of a month gives a day in the month before.
        Calendar then = Calendar.getInstance();
        then.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("dd MMM yyyy HH mm").format(then.getTime());
    }

    /**
     * Only an Integer goes in as a number; any other value is cast to String, so another type
     * throws ClassCastException. The update always targets user row "1".
     */
    private static void updateUser(String field, Object value) {
        ContentValues values = new ContentValues();
        if (value instanceof Integer) {
            values.put(field, (Integer) value);
        } else {
            values.put(field, (String) value);
        }
        SiteDatabase.updateUser("1", values);
    }

    @Test
    public void aFreshInstallIsATrialUnderAGeneratedIdThatEndsOnceThePlaceIsReached() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        String id = SiteDatabase.getUserString("1", 1);
        // A fresh install gets "kay" followed by 12 letters or digits, and it starts as a trial at
        // level 1.
        assertTrue(id, id.matches("kay[A-Za-z0-9]{12}"));
        assertEquals(1, JsGuideV.appLevel);
        assertEquals(1, SiteDatabase.getUserField("1", 10));
        assertEquals(1, prefs().getInt("niveauApp", -1));
        assertEquals("Venice Guide - ", title(hub));

        // The map writes the first presence in the city: from then on a generated id is no trial.
        updateUser("ufirstpresencedate", daysAgo(0));
        hub = AppStart.toMainMenu();
        // On a restart the id is kept and the level falls to 0.
        assertEquals(id, JsGuideV.deviceId);
        assertEquals(0, JsGuideV.appLevel);
        assertEquals(0, SiteDatabase.getUserField("1", 10));
        assertEquals("Venice Guide - Free version", title(hub));
        // A trial that ends this way shows no "trial period has ended" toast.
        assertNotEquals("The trial period has ended", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTrialEndsOnceItsDaysHavePassedAndTheMapWasUsedMoreThanFiveTimes() throws Exception {
        // With ANDROID_ID set, a recorded first presence no longer ends the trial by itself: the
        // restart below still gives level 1.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AppStart.toMainMenu();
        prefs().edit().putInt("config_price", 3).commit();
        updateUser("uinstal", 2);
        updateUser("ufirstpresencedate", daysAgo(2));
        // Two days since the first presence, with unote at 6: still a trial.
        updateUser("unote", 6);
        AppStart.toMainMenu();
        assertEquals(1, JsGuideV.appLevel);

        updateUser("ufirstpresencedate", daysAgo(4));
        // Four days, but unote at 5: still a trial. Both the days and unote above 5 are needed.
        updateUser("unote", 5);
        AppStart.toMainMenu();
        assertEquals(1, JsGuideV.appLevel);

        updateUser("unote", 6);
        // Four days with unote at 6 ends the trial, shows the toast and writes 0 into "niveauApp".
        AppStart.toMainMenu();
        assertEquals(0, JsGuideV.appLevel);
        assertEquals("The trial period has ended", ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs().getInt("niveauApp", -1));
    }

    @Test
    public void theLabelFollowsTheLevelAndItsFormat() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        // The first argument is the level and the second the format. Format 1 gives an empty label
        // for the trial and leaves out the promo, and level 4 gives two spaces.
        assertEquals("Free version", hub.getVersionLabel(0, 0));
        assertEquals("Version Plus - trial", hub.getVersionLabel(1, 0));
        assertEquals("", hub.getVersionLabel(1, 1));
        assertEquals("Version Plus offered", hub.getVersionLabel(2, 0));
        assertEquals("Version Plus", hub.getVersionLabel(2, 1));
        assertEquals("Version Plus", hub.getVersionLabel(3, 0));
        assertEquals("  ", hub.getVersionLabel(4, 0));
        // These static writes outlive this test method. With a price and a promo set, format 0
        // adds the promo after a space.
        JsGuideV.configPrice = 10;
        JsGuideV.promoMessage = "Spring";
        assertEquals("Free version Spring", hub.getVersionLabel(0, 0));
        assertEquals("Free version", hub.getVersionLabel(0, 1));
    }

    @Test
    public void aRemoteOfferAtPriceZeroGivesPlusWithItsPromoAtTheNextStart() throws Exception {
        AppStart.toMainMenu();
        // Before any fetch the app stores no price, and the install is a trial.
        assertFalse(prefs().contains("config_price"));
        assertEquals(1, JsGuideV.appLevel);

        FirebaseRemoteConfig.getInstance().putFetched("online", "1");
        FirebaseRemoteConfig.getInstance().putFetched("plus_price_v", "0");
        FirebaseRemoteConfig.getInstance().putFetched("promo_en", "Spring offer__Plus is yours");
        // The first start after the fetch only stores the price and the promo, so the level
        // changes at the start after that.
        AppStart.toMainMenu();
        assertEquals(0, prefs().getInt("config_price", -1));
        assertEquals("Spring offer__Plus is yours", prefs().getString("config_msgPromo", ""));

        JsGuideV hub = AppStart.toMainMenu();
        // Price 0 gives level 2, and the promo is split at "__" into the dialog title and its
        // message.
        assertEquals(2, JsGuideV.appLevel);
        assertEquals(2, SiteDatabase.getUserField("1", 10));
        AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Spring offer", shadowOf(promo).getTitle().toString());
        assertEquals("Plus is yours", shadowOf(promo).getMessage().toString());
        assertEquals("Venice Guide - Version Plus", title(hub));
    }
}
