/*
 * Robolectric tests of the transit map page. Each test sets the device location, opens the main
 * menu, reaches a map either from the sites list or from a site's detail page, and presses the
 * map's Subway button. openTransitMap then builds the WebBrowserActivity from the intent that the
 * button starts, and the test checks the nearest-stop text and the page's scroll position.
 */
package com.js.guide.venice2;

import static com.js.guide.venice2.MainMenuTest.click;
import static com.js.guide.venice2.MainMenuTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The vaporetto map (WebBrowserActivity, subway=1) opened from the map's Subway button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWebView.class)
public class TransitTest {

    /**
     * Asserts that the started intent carries subway=1; the default of 0 makes a missing extra
     * fail. It builds the page from that same intent so that the page sees its extras.
     */
    private static WebBrowserActivity openTransitMap(MapActivityF map) {
        map.findViewById(R.id.buttonSubway).performClick();
        Intent started = shadowOf(map).getNextStartedActivity();
        assertEquals(1, started.getIntExtra("subway", 0));
        return Robolectric.buildActivity(WebBrowserActivity.class, started).setup().get();
    }

    /**
     * Pixels per dp, so that dp offsets compare with scroll positions in pixels: 600 dp at density
     * 1.5 is 900 px.
     */
    private static float density(WebBrowserActivity page) {
        return page.getResources().getDisplayMetrics().density;
    }

    @Test
    public void positionFindsTheNearestStopAndScrollsToItsCell() throws Exception {
        AppStart.locateAt(45.43770, 12.33690);
        JsGuideV hub = AppStart.toMainMenu();
        click((SitesListFragment) shown(hub), 3);
        WebBrowserActivity page = openTransitMap(MapTest.openMap(hub));
        WebView web = page.findViewById(R.id.webview);
        assertEquals("file:///android_asset/v_subway.html", shadowOf(web).getLastLoadedUrl());
        // The shadow WebView records the URL without loading it. Opening the asset throws
        // IOException, and fails the test, if the page is not among the assets.
        page.getAssets().open("v_subway.html").close();

        // Pressing the button looks up the stop nearest the location set by locateAt.
        page.findViewById(R.id.positionBtn).performClick();
        assertEquals(" Nearest stop :\nRialto", ((TextView) page.findViewById(R.id.editText4)).getText().toString());
        // Rialto stands in cell C3: column 3 and row 3 of Venice's offset tables, in dp.
        assertEquals(Math.round(600 * density(page)), web.getScrollX());
        assertEquals(Math.round(600 * density(page)), web.getScrollY());
    }

    @Test
    public void fromASitePageTheStopNearestTheSiteIsNamedWithItsCell() throws Exception {
        AppStart.locateAt(45.43770, 12.33690);
        AppStart.toMainMenu();
        ContentActivityPager detail = DetailTest.openDetail(0, 0);
        DetailTest.currentPage(detail).findViewById(R.id.button_map).performClick();
        WebBrowserActivity page = openTransitMap(MapTest.openMap(detail));
        String shown = ((TextView) page.findViewById(R.id.editText4)).getText().toString();
        // The text begins with the name of the site that JsGuideV.siteId holds after the detail
        // page is opened.
        String site = SiteDatabase.getSiteNfrById(Integer.toString(JsGuideV.siteId));
        // This text spells "Nearest stop: " differently from the one in the first test, and
        // assertEquals compares both exactly.
        assertEquals(site + "\nNearest stop: \nSan Marco - San Zaccaria\n" + page.getString(R.string.case_hg), shown);
    }
}
