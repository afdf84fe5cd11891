/*
 * Tests the Extras menu rows and the Settings pages. extra() picks a row of menu 1 through
 * MainMenuTest.chosen, checks that Extra1s is the target and builds it. page() reads the URL last
 * loaded into its WebView and opens the matching asset to prove the file ships. DeviceWebView is
 * used as the WebView shadow, so loadUrl(null) keeps the shown page.
 */
package com.js.guide.venice2;

import static com.js.guide.venice2.MainMenuTest.chosen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The Extras menu (SecondMenuFragment type 5) and Extra1s, and the pages of the Settings menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWebView.class)
public class ExtrasTest {

    private static Extra1s extra(JsGuideV hub, int row) {
        Intent started = chosen(hub, 1, row);
        assertEquals(Extra1s.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(Extra1s.class, started).setup().get();
    }

    private static String page(Extra1s extra) throws Exception {
        String url = shadowOf((WebView) extra.findViewById(R.id.webView)).getLastLoadedUrl();
        extra.getAssets().open(url.substring("file:///android_asset/".length())).close();
        return url;
    }

    @Test
    public void pageRowsShowTheirShippedPages() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        // Rows 2 and 4 to 7 show pages; rows 0, 1 and 3 open other screens and are tested below.
        assertEquals("file:///android_asset/v_subway.html", page(extra(hub, 2)));
        assertEquals("file:///android_asset/v_events_en.html", page(extra(hub, 4)));
        assertEquals("file:///android_asset/reset_sat_en.html", page(extra(hub, 5)));
        assertEquals("file:///android_asset/v_practicals_en.html", page(extra(hub, 6)));
        assertEquals("file:///android_asset/v_context_en.html", page(extra(hub, 7)));
    }

    @Test
    public void settingsManualAndCreditsShowTheirPages() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        for (int row = 1; row <= 2; row++) {
            // Menu 6, rows 1 and 2 give the tips page and the credits page.
            Intent started = chosen(hub, 6, row);
            WebBrowserActivitySimple shown = Robolectric.buildActivity(WebBrowserActivitySimple.class, started).setup().get();
            String url = shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadedUrl();
            assertEquals(row == 1 ? "file:///android_asset/tips_en.html" : "file:///android_asset/v_credits_en.html", url);
            shown.getAssets().open(url.substring("file:///android_asset/".length())).close();
        }
    }

    @Test
    public void weatherAndStopsRowsOpenTheirScreens() throws Exception {
        // The location is set before the start, so the stops near it appear on the map.
        AppStart.locateAt(45.43770, 12.33690);
        JsGuideV hub = AppStart.toMainMenu();
        // Row 0 starts Weather; row 1 opens a map whose markers include Rialto and Toilets Rialto.
        assertEquals(Weather.class.getName(), shadowOf(extra(hub, 0)).getNextStartedActivity().getComponent().getClassName());
        MapActivityF map = MapTest.openMap(extra(hub, 1));
        List<String> titles = MapTest.titles(MapTest.mapView(map));
        assertTrue(titles.toString(), titles.contains("Rialto") && titles.contains("Toilets Rialto"));
    }

    @Test
    public void aCheckedFavouritePlaceShowsOnTheMap() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        Extra1s extra = extra(hub, 3);
        // Idling first lets the list fragment attach before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListFragment places = (ListFragment) extra.getFragmentManager().findFragmentById(R.id.titles_frag);
        // Row 1 is the checked favourite, and its marker is the only one expected on the map.
        shadowOf(places.getListView()).performItemClick(1);
        MapActivityF map = MapTest.openMap(extra);
        assertEquals(List.of("Campo San Polo"), MapTest.titles(MapTest.mapView(map)));
    }
}
