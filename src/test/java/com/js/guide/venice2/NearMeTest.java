/*
 * Tests of the "near me" lists for sites, restaurants and shops, with the device placed at fixed
 * coordinates by AppStart.locateAt. The list screens and their rows come from
 * RestaurantsShopsTest's open, row and detail helpers. assertAscendingWithin checks each list's
 * distance column against a 400-metre radius and nearest-first order. The last two tests cover a
 * device out of range and an offline map with no usable fix.
 */
package com.js.guide.venice2;

import static com.js.guide.venice2.RestaurantsShopsTest.detail;
import static com.js.guide.venice2.RestaurantsShopsTest.open;
import static com.js.guide.venice2.RestaurantsShopsTest.row;
import static com.js.guide.venice2.DetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** "Near me" lists: places within the city radius of the device, nearest first. */
@RunWith(RobolectricTestRunner.class)
public class NearMeTest {

    /** Each row's distance, "<metres> m", is within the radius and none is nearer than the one before. */
    private static void assertAscendingWithin(ListView list, int radius) {
        // previous starts at 0, so the first row only has to be non-negative; equal distances in a
        // row pass.
        int previous = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The text is parsed after removing " m", so "120 m" gives 120; any other format
            // throws NumberFormatException and fails the test.
            int metres = Integer.parseInt(((String) row(list, i).get("textView4")).replace(" m", ""));
            assertTrue(metres >= previous && metres <= radius);
            previous = metres;
        }
    }

    @Test
    public void sitesNearTheDeviceNearestFirstAndATapOpensThePage() throws Exception {
        AppStart.locateAt(45.43080, 12.33440);
        JsGuideV hub = AppStart.toMainMenu();
        // Main row 0, second row 1 opens the near-me sites and sets JsGuideV.choice to 2.
        LesSites near = open(hub, 0, 1, LesSites.class);
        assertEquals(2, JsGuideV.choice);
        ListView list = SitesTest.pageList(near, 0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Santa Maria della Salute", row(list, 0).get("nom"));
        assertEquals("Collezione Peggy Guggenheim", row(list, 1).get("nom"));
        assertEquals("Teatro La Fenice", row(list, 2).get("nom"));
        assertAscendingWithin(list, 400);
        // Tapping row 1 opens that place's own page.
        assertEquals("Collezione Peggy Guggenheim", text(detail(near, list, 1), R.id.textViewVar));
    }

    @Test
    public void restaurantsAndShopsNearTheDevice() throws Exception {
        AppStart.locateAt(45.43500, 12.33490);
        JsGuideV hub = AppStart.toMainMenu();
        // Main rows 4 and 5 with second row 1 open the near-me restaurants and shops.
        ListView restaurants = SitesTest.pageList(open(hub, 4, 1, LesRestaus.class), 0);
        assertEquals(2, restaurants.getAdapter().getCount());
        assertEquals("Rosticceria Gislon", row(restaurants, 0).get("nom"));
        assertEquals("€", row(restaurants, 0).get("prix"));
        assertAscendingWithin(restaurants, 400);
        ListView shops = SitesTest.pageList(open(hub, 5, 1, LesShops.class), 0);
        assertEquals(1, shops.getAdapter().getCount());
        assertEquals("Venetia Studium", row(shops, 0).get("nom"));
        assertAscendingWithin(shops, 400);
    }

    @Test
    public void nothingInRangeSaysSoAndOpensTheMap() throws Exception {
        AppStart.locateAt(45.48000, 12.24000);
        JsGuideV hub = AppStart.toMainMenu();
        LesSites near = open(hub, 0, 1, LesSites.class);
        // The call only forces the list to be built; the toast and the started map show that
        // nothing is in range.
        SitesTest.pageList(near, 0);
        assertEquals("No site near you", ShadowToast.getTextOfLatestToast());
        Intent map = shadowOf(near).getNextStartedActivity();
        assertEquals(MapActivityF.class.getName(), map.getComponent().getClassName());
    }

    @Test
    public void offlineMapWithoutAFixUsesTheFictiveStartPoint() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("offline_map", true).commit();
        AppStart.locateAt(45.43000, 10.99000);
        // With the offline map on, choiceCode false and a fix outside the city, the position
        // becomes mapLat and startLng, so the list starts from Ponte di Rialto.
        JsGuideV.choiceCode = false;
        JsGuideV hub = AppStart.toMainMenu();
        ListView list = SitesTest.pageList(open(hub, 0, 1, LesSites.class), 0);
        assertEquals(JsGuideV.mapLat, JsGuideV.currentLat, 0);
        assertEquals(JsGuideV.startLng, JsGuideV.currentLng, 0);
        assertEquals("Ponte di Rialto", row(list, 0).get("nom"));
    }
}
