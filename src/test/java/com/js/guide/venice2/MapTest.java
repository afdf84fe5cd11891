/*
 * Tests of MapActivityF and its MapFragment when opened from the main menu, a site page and a
 * tour, with offline tiles and with the buttons kept for the Plus levels. openMap builds the map
 * from the intent the previous screen has just started. mapView, overlays, titles and me then read
 * the osmdroid MapView's overlay list. AppStart.locateAt and moveTo set where the device is, and
 * several tests change JsGuideV's static fields directly before tapping.
 */
package com.js.guide.venice2;

import static com.js.guide.venice2.MainMenuTest.click;
import static com.js.guide.venice2.MainMenuTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.TilesOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/** The map: MapActivityF and its MapFragment, in each context that opens it. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    static MapActivityF openMap(android.app.Activity from) {
        // Takes the pending intent from the queue and checks its target first, so a wrong screen
        // fails here with both class names.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(MapActivityF.class.getName(), started.getComponent().getClassName());
        MapActivityF map = Robolectric.buildActivity(MapActivityF.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    static MapView mapView(MapActivityF map) {
        return map.findViewById(R.id.map_frag1);
    }

    /**
     * Keeps the order of the view's overlay list and looks only at top-level overlays. isInstance
     * also matches subclasses, so asking for Marker returns LabelledMarkers too.
     */
    static <T extends Overlay> List<T> overlays(MapView view, Class<T> kind) {
        List<T> found = new ArrayList<>();
        for (Overlay overlay : view.getOverlays()) {
            if (kind.isInstance(overlay)) {
                found.add(kind.cast(overlay));
            }
        }
        return found;
    }

    static List<String> titles(MapView view) {
        List<String> titles = new ArrayList<>();
        // Keeps both order and duplicates, so one place can appear twice.
        for (MapFragment.LabelledMarker marker : overlays(view, MapFragment.LabelledMarker.class)) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /** The marker that shows where the user is: the one that is not a place. */
    static Marker me(MapView view) {
        // Returns the first plain Marker, or null if there is none; a caller that goes on to call
        // getPosition then throws NullPointerException.
        for (Marker marker : overlays(view, Marker.class)) {
            if (!(marker instanceof MapFragment.LabelledMarker)) {
                return marker;
            }
        }
        return null;
    }

    @Test
    public void mainMapIsCentredOnTheDeviceWithTheCheckedPlacesAndItsFirstRunDialog() throws Exception {
        AppStart.locateAt(45.43660, 12.33300);
        JsGuideV hub = AppStart.toMainMenu();
        // After Campo San Polo is set to 0, it is the only labelled marker on the main map.
        SiteDatabase.setFavoriteChecked("Campo San Polo", 0);
        click((SitesListFragment) shown(hub), 3);
        MapView view = mapView(openMap(hub));
        assertEquals("The map", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The first-run dialog sets "map_warning" to 1, which marks it as shown.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(hub).getInt("map_warning", 0));
        assertEquals(45.43660, me(view).getPosition().getLatitude(), 1e-6);
        assertEquals("You are here", me(view).getSnippet());
        // The centre is checked more loosely (1e-4) than the device marker (1e-6).
        assertEquals(45.43660, view.getMapCenter().getLatitude(), 1e-4);
        assertEquals(List.of("Campo San Polo"), titles(view));
    }

    @Test
    public void sitePageMapShowsItsDistrictWithLabelsAndBubbles() throws Exception {
        // Row 1 of page 0 is the Basilica. Its district's places come first, and the Basilica is
        // added again last as the chosen place.
        ContentActivityPager page = DetailTest.openDetail(0, 1);
        DetailTest.currentPage(page).findViewById(R.id.button_map).performClick();
        MapView view = mapView(openMap(page));
        assertEquals(List.of("Ponte di Rialto", "Teatro La Fenice", "Piazza San Marco", "Basilica di San Marco",
                "Palazzo Ducale", "Basilica di San Marco"), titles(view));
        List<MapFragment.LabelledMarker> markers = overlays(view, MapFragment.LabelledMarker.class);
        MapFragment.LabelledMarker chosen = markers.get(markers.size() - 1);
        // Only the last marker is checked: it has a BubbleInfoWindow that is already open and the
        // short label "Basilica".
        assertTrue(chosen.getInfoWindow() instanceof app.database.BubbleInfoWindow);
        assertTrue(chosen.isInfoWindowShown());
        assertEquals("Basilica", chosen.labelText);
        assertEquals(45.434542, view.getMapCenter().getLatitude(), 1e-4);
    }

    @Test
    public void tourMapDrawsItsKmlLineStopsAndFlags() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        LesTours tour = ToursTest.openTour(ToursTest.openDuration(hub, 0), 1);
        tour.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.tour_map));
        MapView view = mapView(openMap(tour));
        // The tour's line is the first item inside the first FolderOverlay; it has 3 points, read
        // from the KML file written to kml/kml2.
        Polyline line = (Polyline) overlays(view, FolderOverlay.class).get(0).getItems().get(0);
        assertEquals(3, line.getActualPoints().size());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "kml/kml2").exists());
        List<String> titles = titles(view);
        // The first three markers are the tour's stops in order, and the last three repeat stop
        // names.
        assertEquals(List.of("Santa Maria della Salute", "Collezione Peggy Guggenheim", "Gallerie dell'Accademia"),
                titles.subList(0, 3));
        assertEquals(List.of("Santa Maria della Salute", "Santa Maria della Salute", "Gallerie dell'Accademia"),
                titles.subList(titles.size() - 3, titles.size()));
    }

    @Test
    public void refreshRelocatesAndStartsTheTrialClockInTheCity() throws Exception {
        AppStart.locateAt(45.43660, 12.33300);
        JsGuideV hub = AppStart.toMainMenu();
        click((SitesListFragment) shown(hub), 3);
        MapActivityF map = openMap(hub);
        // User string field 8 is "0" until a refresh happens in the city.
        assertEquals("0", SiteDatabase.getUserString("1", 8));
        AppStart.moveTo(45.43550, 12.33850);
        // mapAdjust is set to 1 before the refresh tap.
        JsGuideV.mapAdjust = 1;
        map.findViewById(R.id.buttonRefresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(45.43550, me(mapView(map)).getPosition().getLatitude(), 1e-6);
        // After the move and the refresh, the marker follows the new fix and field 8 is no longer
        // "0".
        assertFalse(SiteDatabase.getUserString("1", 8).equals("0"));
    }

    @Test
    public void mapPlusAndBusOverlayAreForThePlusLevelsOnly() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent start = AppStart.nextStarted(splash);
        // These values are written after Splash and before JsGuideV is built: uinstal 2, unote 6
        // and a first presence long past, so the level works out to 0.
        ContentValues expired = new ContentValues();
        expired.put("uinstal", 2);
        expired.put("unote", 6);
        expired.put("ufirstpresencedate", "01 Jan 2020 10 00");
        SiteDatabase.updateUser("1", expired);
        JsGuideV hub = Robolectric.buildActivity(JsGuideV.class, start).setup().get();
        assertEquals(0, JsGuideV.appLevel);
        ContentActivityPager page = DetailTest.openDetail(0, 2);
        DetailTest.currentPage(page).findViewById(R.id.button_map).performClick();
        MapActivityF map = openMap(page);
        map.findViewById(R.id.buttonMapPlus).performClick();
        // At level 0, Map Plus only shows a toast and leaves editMapPlus at 0, and the bus button
        // leaves cyclingFlag at 0.
        assertEquals("The trial period has ended", ShadowToast.getTextOfLatestToast());
        assertEquals(0, JsGuideV.editMapPlus);
        map.findViewById(R.id.buttonBus).performClick();
        assertEquals("Available in the Plus version only", ShadowToast.getTextOfLatestToast());
        assertEquals(0, JsGuideV.cyclingFlag);
        assertEquals(7, SiteDatabase.getUserField("1", 4));

        // Setting the static level to 1 is enough for the next taps; the tile-overlay count is
        // taken first so the single added layer can be checked.
        JsGuideV.appLevel = 1;
        int overlays = overlays(mapView(map), TilesOverlay.class).size();
        map.findViewById(R.id.buttonMapPlus).performClick();
        assertEquals(1, JsGuideV.editMapPlus);
        assertEquals("Map Plus on: press again to turn it off", ShadowToast.getTextOfLatestToast());
        assertEquals(overlays + 1, overlays(mapView(map), TilesOverlay.class).size());
        map.findViewById(R.id.buttonBus).performClick();
        assertEquals(1, JsGuideV.cyclingFlag);
    }

    @Test
    public void offlineMapShowsTheShippedTiles() throws Exception {
        // The preference is set before the app starts so the map opens in offline mode.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("offline_map", true).commit();
        JsGuideV hub = AppStart.toMainMenu();
        // The path is relative, so it resolves against the working directory; copyMapFile puts the
        // zip under Osm in the files folder.
        MapLoadTask.copyMapFile(null, new File("asset_js1/src/main/assets/offline_maps/v_total_12_16_17.zip").getAbsolutePath());
        File zip = new File(hub.getFilesDir(), "Osm/v_total_12_16_17.zip");
        click((SitesListFragment) shown(hub), 3);
        MapView view = mapView(openMap(hub));
        TilesOverlay offline = overlays(view, TilesOverlay.class).get(0);
        // mTileProvider is private in TilesOverlay, so it is read by reflection to reach the tile
        // source.
        java.lang.reflect.Field provider = TilesOverlay.class.getDeclaredField("mTileProvider");
        provider.setAccessible(true);
        MapTileProviderBase tiles = (MapTileProviderBase) provider.get(offline);
        assertEquals("MapQuest", tiles.getTileSource().name());
        int zoom = (int) view.getZoomLevelDouble();
        // This is the standard slippy-map tile formula: x = (lon + 180) / 360 × 2^z and y = (1 −
        // ln(tan φ + sec φ) / π) / 2 × 2^z. The int casts truncate, which equals floor for these
        // positive values. At zoom 12, lon 12.333 gives 0.5343 × 4096 ≈ 2188.3, so x is 2188, and
        // lat 0 gives y = 2048.
        long centre = MapTileIndex.getTileIndex(zoom, (int) ((view.getMapCenter().getLongitude() + 180) / 360 * (1 << zoom)),
                (int) ((1 - Math.log(Math.tan(Math.toRadians(view.getMapCenter().getLatitude()))
                        + 1 / Math.cos(Math.toRadians(view.getMapCenter().getLatitude()))) / Math.PI) / 2 * (1 << zoom)));
        // The zip must hold the file the tile source names for the centre tile; try-with-resources
        // closes the archive even if the check fails.
        try (ZipFile archive = new ZipFile(zip)) {
            assertNotNull(archive.getEntry(tiles.getTileSource().getTileRelativeFilenameString(centre)));
        }
    }
}
