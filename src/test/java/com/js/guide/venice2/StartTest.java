/*
 * Checks startup. Reaching the main menu through AppStart lists ten rows whose "titre" values must
 * match in order, and sets the action bar title. A Splash built in landscape instead shows a
 * portrait-mode dialog, starts no activity and does not finish.
 */
package com.js.guide.venice2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** The start: launcher Splash, the database load, then JsGuideV and its main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesMainMenu() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        SitesListFragment menu = (SitesListFragment) hub.getFragmentManager().findFragmentById(R.id.tfx_frag_container);
        ListAdapter rows = menu.getListAdapter();
        // Row 8 has an empty title. The number of rows and their order must match this array
        // exactly.
        String[] titles = {"Sites", "Extras", "Tours", "Map", "Restaurants", "Shops", "Settings", "Support us", "",
                "Other guides"};
        assertEquals(titles.length, rows.getCount());
        for (int i = 0; i < rows.getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) rows.getItem(i);
            assertEquals(titles[i], row.get("titre"));
            // Prints each row's title and description to the test output. This only logs and
            // asserts nothing.
            System.out.println("main menu: " + row.get("titre") + " | " + row.get("description"));
        }
        assertEquals("Venice Guide - ", hub.getActionBar().getTitle().toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeStartAsksForPortraitAndLoadsNothing() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Portrait mode", shadowOf(dialog).getTitle().toString());
        assertEquals("Please hold your device in portrait mode.", shadowOf(dialog).getMessage().toString());
        // No started activity and no finishing: Splash stays on the dialog, and no database load
        // or move to the main menu follows.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
