/*
 * Exercises the settings screen, which is reached by main row 6 and then second row 0.
 * openSettings first writes a user level into the database row with key "1", so features gated by
 * level can be tested both allowed and refused. The tap helper turns a check box over and lets the
 * reaction run. The tests cover the offline map install from an asset pack directory named by the
 * assetpacks.dir system property, the compass and photo chains, and the all-maps switch. They also
 * cover the voice and version entries, and the Misc note page reached by second row 3, which keeps
 * its text when the activity is made again.
 */
package com.js.guide.venice2;

import static com.js.guide.venice2.MainMenuTest.click;
import static com.js.guide.venice2.MainMenuTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The settings screen, opened from the main menu's Settings row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The user level is written before the screen is opened. Tests pass 2 where the Plus-only
     * offline map is allowed and 1 where it is refused.
     */
    private static SettingsActivity openSettings(int level) throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        ContentValues user = new ContentValues();
        user.put("univeau", level);
        SiteDatabase.updateUser("1", user);
        click((SitesListFragment) shown(hub), 6);
        click((SecondMenuFragment) shown(hub), 0);
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
    }

    private static CheckBoxPreference box(SettingsActivity settings, String key) {
        return (CheckBoxPreference) settings.findPreference(key);
    }

    /** A tap on a check box: it turns over and stores the new state. */
    private static void tap(SettingsActivity settings, String key) {
        // Sets the box to the opposite of its current state, then idles the main looper. Any work
        // posted in reaction, such as dialogs, downloads or toasts, has then run before the caller
        // checks results.
        box(settings, key).setChecked(!box(settings, key).isChecked());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineMapAtPlusLevelInstallsTheCityMapFromTheAssetPack() throws Exception {
        // The asset pack root comes from this property. Here it is the working directory, so the
        // zip is looked up under the source tree path used in the length check below.
        System.setProperty("assetpacks.dir", new File("").getAbsolutePath());
        SettingsActivity settings = openSettings(2);
        tap(settings, "offline_map");
        File map = new File(settings.getFilesDir(), "Osm/v_total_12_16_17.zip");
        // The installed map must have the same byte length as the packaged zip.
        assertEquals(new File("asset_js1/src/main/assets/offline_maps/v_total_12_16_17.zip").length(), map.length());
        assertTrue(box(settings, "offline_map").isChecked());
        assertEquals("Offline maps", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("The offline map is active", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the install, no extracted copy of the pack is left under assetpacks/asset_js1.
        assertFalse(new File(settings.getFilesDir(), "assetpacks/asset_js1").exists());
        // The pack is fetched once: one download dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(shown -> shown instanceof ProgressDialog).count());
    }

    @Test
    public void aPackWithoutTheCityMapLeavesNoMapAndTheBoxUnchecked() throws Exception {
        // This temporary pack has the offline_maps folder but no zip in it. The install therefore
        // finds no map, writes none and leaves the box off.
        File packs = Files.createTempDirectory("packs").toFile();
        assertTrue(new File(packs, "asset_js1/src/main/assets/offline_maps").mkdirs());
        System.setProperty("assetpacks.dir", packs.getAbsolutePath());
        SettingsActivity settings = openSettings(2);
        tap(settings, "offline_map");
        assertFalse(new File(settings.getFilesDir(), "Osm/v_total_12_16_17.zip").exists());
        assertFalse(box(settings, "offline_map").isChecked());
    }

    @Test
    public void offlineMapBelowPlusIsRefused() throws Exception {
        // Level 1 is below Plus. The tap is refused with a toast, and the box stays unchecked with
        // no file written.
        SettingsActivity settings = openSettings(1);
        tap(settings, "offline_map");
        assertEquals("Offline maps are available in the Plus version only", ShadowToast.getTextOfLatestToast());
        assertFalse(box(settings, "offline_map").isChecked());
        assertFalse(new File(settings.getFilesDir(), "Osm/v_total_12_16_17.zip").exists());
    }

    @Test
    public void compassOpensItsCalibrationPageOrToastsWithoutASensor() throws Exception {
        // With a compass reported, two taps leave compassEnabled at 1 and start
        // WebBrowserActivitySimple with the compass extra set to 1.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        SettingsActivity settings = openSettings(1);
        tap(settings, "compass");
        tap(settings, "compass");
        assertEquals(1, JsGuideV.compassEnabled);
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebBrowserActivitySimple.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("compass", 0));

        // Once the feature is reported absent, the next tap gives a toast and leaves the box
        // unchecked.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, false);
        tap(settings, "compass");
        assertEquals("No Compass on Device", ShadowToast.getTextOfLatestToast());
        assertFalse(box(settings, "compass").isChecked());
    }

    @Test
    public void photosAskForStorageThenTheCamera() throws Exception {
        SettingsActivity settings = openSettings(1);
        // The first tap asks for storage permission and leaves the box off. After storage is
        // granted, the next tap asks for the camera. Only once both are granted does a tap check
        // the box and set Splash.permissionGranted to 1.
        tap(settings, "photos");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(box(settings, "photos").isChecked());
        shadowOf(settings).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(settings, "photos");
        assertEquals(Manifest.permission.CAMERA, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(settings).grantPermissions(Manifest.permission.CAMERA);
        tap(settings, "photos");
        assertTrue(box(settings, "photos").isChecked());
        assertEquals(1, Splash.permissionGranted);

        // Tapping see_myphotos only gives a restart notice. Unchecking photos afterwards also
        // unchecks see_myphotos and puts permissionGranted back to 0.
        tap(settings, "see_myphotos");
        assertEquals("Restart the guide to apply this setting", ShadowToast.getTextOfLatestToast());
        tap(settings, "photos");
        assertFalse(box(settings, "see_myphotos").isChecked());
        assertEquals(0, Splash.permissionGranted);
    }

    @Test
    public void allMapsOffClearsTheMapOptionsAndIsRefusedAtLevelZero() throws Exception {
        SettingsActivity settings = openSettings(1);
        // appLevel is raised to 2 directly, so the offline_map tap is allowed even though the
        // stored user level is 1.
        JsGuideV.appLevel = 2;
        tap(settings, "offline_map");
        box(settings, "particular_maps").setChecked(true);
        // Turning all_maps over clears both the offline_map and particular_maps boxes. It also
        // writes false for offline_map into the shared preferences, which the read with default
        // true confirms.
        tap(settings, "all_maps");
        assertFalse(box(settings, "offline_map").isChecked() || box(settings, "particular_maps").isChecked());
        assertFalse(settings.getPreferenceManager().getSharedPreferences().getBoolean("offline_map", true));

        // At appLevel 0 the all_maps tap is refused with a trial-ended toast, and the box stays
        // unchecked.
        JsGuideV.appLevel = 0;
        tap(settings, "all_maps");
        assertEquals("The trial period has ended", ShadowToast.getTextOfLatestToast());
        assertFalse(box(settings, "all_maps").isChecked());
    }

    @Test
    public void voiceOpensTheSpeechSettingsAndVersionShowsTheLevel() throws Exception {
        SettingsActivity settings = openSettings(1);
        Preference voice = settings.findPreference("voice");
        // The click listener is called directly rather than through a view. It is expected to
        // start the system text-to-speech settings action.
        voice.getOnPreferenceClickListener().onPreferenceClick(voice);
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(settings).getNextStartedActivity().getAction());
        // The version summary joins a trial string resource with a version line that contains the
        // current JsGuideV.noInstallCount.
        assertEquals(settings.getString(R.string.version_trial_1day_city) + "\nVersion 2.6 (i" + JsGuideV.noInstallCount + ") - c26 - d12\nSupport: support@city-app.example",
                settings.findPreference("app_version").getSummary().toString());
        // These two keys are not on this screen, so findPreference returns null for them.
        assertNull(settings.findPreference("cycling_maps"));
        assertNull(settings.findPreference("sdcard_photos"));
    }

    private static EditText note(Editext1 misc) {
        // The note field is read as the first child of the activity's content frame.
        return (EditText) ((ViewGroup) misc.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void miscKeepsTheUsersNoteForTheNextVisit() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        click((SitesListFragment) shown(hub), 6);
        click((SecondMenuFragment) shown(hub), 3);
        Intent started = shadowOf(hub).getNextStartedActivity();
        ActivityController<Editext1> misc = Robolectric.buildActivity(Editext1.class, started).setup();
        assertEquals("Misc", misc.get().getTitle().toString());
        note(misc.get()).setText("Vaporetto pass: 7 days");
        // The first instance is paused, stopped and destroyed. A second instance built from the
        // same intent must then show the saved text.
        misc.pause().stop().destroy();
        assertEquals("Vaporetto pass: 7 days", note(Robolectric.buildActivity(Editext1.class, started).setup().get()).getText().toString());
    }
}
