/*
 * Checks that favourites and site marks made on one run come back after the app's databases and
 * preferences are wiped. The test points the store at a temporary folder through a system property
 * and fixes the device id. It makes changes, restarts through AppStart.toMainMenu and reads the
 * user document under users/<id>.json. It then wipes the data and expects the first start after
 * that to have no pref rows, with Splash.mode at 1, and the second start to bring the rows back.
 */
package com.js.guide.venice2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** PreferenceWriter: the favourites kept for the device outlive a reinstall of the app. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    @Rule
    public TemporaryFolder store = new TemporaryFolder();

    /** The next test's app is a new process, with nothing pending from this restore. */
    @After
    public void forgetTheStore() {
        // These statics live as long as the JVM, so without this reset the next test would inherit
        // this test's store folder, Splash mode and tab, and entries.
        System.clearProperty("firestore.dir");
        Splash.mode = 0;
        Splash.tabIndex = 0;
        JsGuideV.sitePrefs.clear();
        Splash.entries.clear();
    }

    @Test
    public void favouritesComeBackAfterAReinstall() throws Exception {
        // Sends the store's files into this test's temporary folder; the property is removed again
        // in forgetTheStore.
        System.setProperty("firestore.dir", store.getRoot().getPath());
        Application app = RuntimeEnvironment.getApplication();
        // The device id names the stored document: "a1b2c3d4e5f60718" gives
        // users/a1b2c3d4e5f60718.json below.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AppStart.toMainMenu();
        SiteDatabase.markSiteUnchecked("rialto");
        SiteDatabase.setFavoriteChecked("Campo San Polo", 0);

        // The document is read only after a further start, by which time the marks above are
        // expected to be in it.
        AppStart.toMainMenu();
        File document = new File(store.getRoot(), "users/a1b2c3d4e5f60718.json");
        assertTrue(new String(Files.readAllBytes(document.toPath()), StandardCharsets.UTF_8).contains("rialto"));

        // Reinstall: the app's data goes, and the next start is a new process.
        app.deleteDatabase("dbin");
        app.deleteDatabase("dbin_2");
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        // These statics survive the deletes in this JVM, so they are set by hand before the
        // restart.
        JsGuideV.pendingRestoreFlags = new int[] {0, 1, 1, 1, 1, 1};
        Splash.mode = 0;
        Splash.tabIndex = 0;
        AppStart.toMainMenu();
        // The first start after the wipe is expected to have no rows yet and to leave Splash.mode
        // at 1.
        assertEquals(0, SiteDatabase.countPrefRows(1));
        assertEquals(1, Splash.mode);

        // The next start brings the marks back: one row, rialto's pref at 0, and Campo San Polo as
        // the first checked favourite.
        AppStart.toMainMenu();
        assertEquals(1, SiteDatabase.countPrefRows(1));
        assertEquals(0, SiteDatabase.getSitePrefByNop("rialto"));
        assertEquals("Campo San Polo", SiteDatabase.getFavoriteNfrById(SiteDatabase.getCheckedFavoriteNfrs()[0]));
    }
}
