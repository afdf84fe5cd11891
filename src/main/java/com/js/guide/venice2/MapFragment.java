/*
 * Builds and fills an osmdroid map screen for a city guide. onCreateView inflates rootView, and
 * setupMap, which needs that view, sets up tile sources and overlays and picks the centre from the
 * device fix or a chosen place. It then assembles a comma-separated plan of marker groups from
 * SiteDatabase and PoiDatabase lookups. The plan is cut into groups of type, layer and ids, and
 * each group is handed to addMarkers, which places LabelledMarker or KML overlays. Most inputs,
 * and several outputs, are static fields of JsGuideV such as type, choice, step, siteId,
 * currentLat and lastZoomLevel, and setupMap overwrites some of them. isInsideOfflineMap reads
 * sharedPref, which only setupMap assigns, so it works only once setupMap has begun.
 */
package com.js.guide.venice2;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.database.BubbleInfoWindow;
import app.database.PoiDatabase;
import app.database.PlainInfoWindow;

import org.osmdroid.api.IMapController;
import org.osmdroid.bonuspack.kml.KmlDocument;
import org.osmdroid.bonuspack.kml.Style;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.modules.ArchiveFileFactory;
import org.osmdroid.tileprovider.modules.DatabaseFileArchive;
import org.osmdroid.tileprovider.modules.GEMFFileArchive;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.MBTilesFileArchive;
import org.osmdroid.tileprovider.modules.SqlTileWriter;
import org.osmdroid.tileprovider.modules.ZipFileArchive;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.osmdroid.views.overlay.TilesOverlay;
import org.osmdroid.views.overlay.compass.CompassOverlay;

/**
 * Also implements IArchiveFile, but every archive method at the end of the class returns null or
 * returns at once, so used as an archive it supplies no tiles.
 */
public class MapFragment extends  Fragment implements IArchiveFile{

/**
 * setupMap sets up a local MapView looked up in rootView, not this field, and nothing in this
 * class assigns the field.
 */
public MapView mapView = null;

/**
 * Set by onCreateView and read by setupMap, so setupMap cannot run before the view has been
 * inflated.
 */
private View rootView;

Context appContext;

/**
 * Maps a file extension to the osmdroid archive class that reads it; setupMap puts entries again
 * and registers the returned previous class as a provider.
 */
static Map<String, Class<? extends IArchiveFile>> archiveClasses;

/**
 * Plan prefixes of the form 0,1,<layer>,ids, with a trailing comma so the next group can follow
 * directly; each is reset to an empty string when its lookup returns null or nothing.
 */
private String sites1 = "";
private String sites2 = "";
private String sites3 = "";


/**
 * Id arrays from the last nearby lookups, kept as fields and overwritten by each branch that uses
 * them; the strings below turn them into plan groups.
 */
private String[] metroIds;
private String[] toiletIds;
private String[] shopIds;
private String[] restaurantIds;
private String[] favoriteIds;


/**
 * Plan groups that begin with a comma, such as ,0,2,1,ids, so they can be appended after another
 * group; each is empty when its lookup returned nothing.
 */
private String restaurantsString = "";
private String shopsString = "";
private String metroString = "";
private String toiletsString = "";
private String favoritesString = "";


/**
 * Only written into a log line in addMarkers.
 */
private int metroStyleCount = 0;

/**
 * Prefix holding the quarter's restaurants or shops, shared by the type 2 and type 4 fallback
 * branches.
 */
private String shops1 = "";

/**
 * Preference value of the current POI: 1 selects the plain node icon, any other value the _pref
 * variant. Only types 1 to 4 set it, so other types reuse the value left by an earlier marker, 1
 * at first.
 */
private int iconNumber = 1;
/**
 * Holds the site type read at step 1 of the sites screen, where 1 selects the linked-nodes plan;
 * it is separate from the boolean JsGuideV.choiceCode.
 */
private int choiceCode = 0;

int tileOffset = 0;

int tileZoomLow = 16;
int tileZoomStart = 16;

/**
 * Highest zoom of a particular map overlay: 18 when one is built, lowered to 17 for the Paris bois
 * map.
 */
int zoomLowLine = 16;

/**
 * Zoom range of the offline overlays; the cycling, bus and zoom-cap steps of setupMap change these
 * fields, so overlays built later see the changed values.
 */
int tileZoomMin = 14;
int tileZoomMax = 18;


/**
 * Latitude at index 0 and longitude at index 1 of the last place looked up for centring or nearby
 * searches.
 */
private Double[] XProxiLoc = null;

/**
 * Id of the first favourite, parsed from getFavoriteNames when the favourites map centres on it.
 */
private int autreId = 0;

static {
        // ZIP and OBB readers are always registered; the SQLite, MBTiles and GEMF readers are
        // added only from API 10 (GINGERBREAD_MR1) on.
        archiveClasses = new HashMap<String, Class<? extends IArchiveFile>>();
        archiveClasses.put("zip", ZipFileArchive.class);
        archiveClasses.put("obb", ZipFileArchive.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
        archiveClasses.put("sqlite", DatabaseFileArchive.class);
        archiveClasses.put("mbtiles", MBTilesFileArchive.class);
        archiveClasses.put("gemf", GEMFFileArchive.class);
        }
        }

/**
 * Default preferences; assigned in setupMap and read by isInsideOfflineMap, which therefore needs
 * setupMap to have assigned it first.
 */
SharedPreferences sharedPref = null;


/**
 * Tests whether the current position lies in a covered area of the selected city.
 */
public static boolean isInCoveredArea() {

       Boolean test = false;
    // Each RectF is built as left, top, right, bottom with longitude as x and latitude as y, so
    // contains(lng, lat) tests the point; the left and top edges count as inside, the right and
    // bottom edges as outside.
    RectF venice = new RectF (12.336F, 45.433F, 12.341F, 45.438F);
    RectF paris = new RectF (2.280F, 48.845F, 2.357F, 48.875F);
    RectF paris2 = new RectF (2.40328F, 48.81627F, 2.46819F, 48.846645F);
    RectF paris3 = new RectF (2.226F, 48.8473F, 2.273F, 48.8818F);
    RectF ny = new RectF (-73.990000F, 40.756F, -73.972000F, 40.771F);
    RectF ny2 = new RectF (-74.016F, 40.709F, -74.010000F, 40.715F);
    RectF london = new RectF (-0.146F, 51.498F, 0.122F, 51.509F);
    RectF rome = new RectF(12.480000F, 41.885F, 12.494000F, 41.896F);
    RectF florence = new RectF (11.251F, 43.767F, 11.257F, 43.767F);



    // Example: with cityIndex 1 and a position at lng 12.338, lat 45.435, both values fall inside
    // 12.336–12.341 and 45.433–45.438, so test becomes true.
    if(JsGuideV.cityIndex == 1 && venice.contains((float) JsGuideV.currentLng,  (float) JsGuideV.currentLat) ) {
       test = true;
    }
    // Paris is the union of three boxes; the single | evaluates all three contains calls but gives
    // the same result as ||.
    if(JsGuideV.cityIndex == 2 && ( paris.contains( (float)JsGuideV.currentLng,  (float)JsGuideV.currentLat) |
            paris2.contains( (float)JsGuideV.currentLng,  (float)JsGuideV.currentLat) |
            paris3.contains( (float)JsGuideV.currentLng,  (float)JsGuideV.currentLat) ) ) {
        test = true;
    }
    if(JsGuideV.cityIndex == 3 && ( ny.contains(  (float)JsGuideV.currentLng,  (float)JsGuideV.currentLat) |
            ny2.contains(  (float)JsGuideV.currentLng,  (float)JsGuideV.currentLat) ) ) {
        test = true;
    }
    if(JsGuideV.cityIndex == 4 && london.contains( (float) JsGuideV.currentLng,  (float) JsGuideV.currentLat) ) {
        test = true;
    }
    if(JsGuideV.cityIndex == 5 && rome.contains( (float) JsGuideV.currentLng,  (float) JsGuideV.currentLat) ) {
        test = true;
    }
    if(JsGuideV.cityIndex == 6 && florence.contains( (float) JsGuideV.currentLng,  (float) JsGuideV.currentLat) ) {
        test = true;
    }
    Log.d("JS", "MapFrag__trackingLoc_me_avant___" + JsGuideV.choiceCode + "__" +  (float) JsGuideV.currentLat + "__" + (float) JsGuideV.currentLng + "_z=_"+ test);

    return test;
}


/**
 * Returns files/<folder> in app-private storage, creating it first when absent. A failed mkdirs is
 * only logged and the File is returned in every case, so a caller writing into it meets the
 * failure when opening the file.
 */
public static File getImageFolder(String folder){
    Context context = MyApplication.getAppContext();
    File imagePath = new File(context.getFilesDir(), folder);
    if(!imagePath.exists()){
       if (!imagePath.mkdirs()) {
           Log.d("JS", "Problem creating Image folder" + imagePath);
       }
           Log.d("JS", "creating Image folder" + imagePath);
       }
        Log.d("JS", " Image folder exists" + imagePath);
       return imagePath;
    }



    /**
     * Rebuilds the whole map from JsGuideV state: tile sources and overlays, the position marker,
     * zoom and centre, then the marker plan. Overlays are cleared first, so a repeated call
     * replaces the layers instead of stacking them. Some marker branches return early with a
     * toast, which skips the markers and the bookkeeping at the end.
     */
    public void setupMap() {

    sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
    sharedPref.edit();
    tileZoomStart = 16;
    // Only when fine location is already granted is LocationAsked started as a separate activity;
    // without the permission nothing is started here.
    int mPermission = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION");
    if (mPermission == PackageManager.PERMISSION_GRANTED) {
        startActivity(new Intent(getActivity(), LocationAsked.class));
        }
    // The compass service is started only when compassEnabled is 1; the same flag gates the map
    // rotation by JsGuideV.bearing at the end of this method.
    if (JsGuideV.compassEnabled == 1) {
        getActivity().startService(new Intent(getActivity(), CompassJs.class));
    }

    Log.d("JS", "MapFrag___1_tce_" + JsGuideV.type +  "_" + JsGuideV.choice + "_" + JsGuideV.step
            + "_" + JsGuideV.siteId + "_" + JsGuideV.tourId + "_" + JsGuideV.mapAdjust);

    PreferencesStore preferencesStore = new PreferencesStore(MyApplication.getAppContext());

    // stateFlag 5 saves the preference state; any other mode loads it.
    if(JsGuideV.stateFlag == 5) {
        preferencesStore.saveState();
    } else {
        preferencesStore.loadState();
    }



    // open databases
    SiteDatabase.openAllDatabases();

    // This local MapView, not the field of the same name, is what the rest of the method sets up
    // and passes to addMarkers; clearing its overlays keeps a repeated setup from drawing
    // duplicate layers.
    MapView mapView = rootView.findViewById(R.id.map_frag1);

    mapView.getOverlays().clear();
    // The network is off while the sources are chosen and is switched back on below, once after
    // the base source and again after all overlays are added.
    mapView.setUseDataConnection(false);
    mapView.setMultiTouchControls(true);

    appContext = MyApplication.getAppContext();

    // osmdroid needs a user agent before it fetches tiles, and its tile cache is placed under the
    // app's private files directory.
    org.osmdroid.config.Configuration.getInstance().setUserAgentValue("com.js.guide.venice2");
    org.osmdroid.config.Configuration.getInstance().setOsmdroidTileCache(appContext.getFilesDir());
    File cache = org.osmdroid.config.Configuration.getInstance().getOsmdroidTileCache();

    // Used only in the log line below.
    int cacheSize = Integer.parseInt(String.valueOf(cache.length()));

    Log.d("JS", "MapFrag___1b cache file=" + cache + "  size=" + cacheSize);



    // Online mode uses the OpenStreetMap raster tiles at zoom 12 to 18; in offline mode the view
    // keeps its default source and the offline overlay is stacked on top.
    if (sharedPref.getBoolean("offline_map", false) == false) {
        mapView.setTileSource(new XYTileSource("MapNik", 12, 18, 256, ".png", new String[]{"https://tile.openstreetmap.org/"}, "© OpenStreetMap contributors"));
    }
    mapView.setUseDataConnection(true);


    // Reassigned from the application context; both contexts give the same default preferences
    // file.
    sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
    Boolean offlineMapAsked = sharedPref.getBoolean("offline_map", false);
    Boolean particularMapsAsked = sharedPref.getBoolean("particular_maps", false);
    Boolean cyclingMapAsked = sharedPref.getBoolean("cycling_maps", false);

    Log.d("JS", "MapFrag_offlineMapAsked_" + offlineMapAsked +
            "_particularMapsAsked_" + particularMapsAsked + "_cyclingMapAsked_" + cyclingMapAsked + " JsGuideV.last_zoom_level "
                        + JsGuideV.lastZoomLevel + "zoomLevel" + mapView.getZoomLevel());


        // Each zoom change is copied into JsGuideV.lastZoomLevel so a later setupMap can restore
        // it; both handlers return false and do not consume the event.
        mapView.setMapListener(new MapListener() {
            @Override
            public boolean onZoom(ZoomEvent event) {
                Log.d("JS", "MapFrag___zoomListener_" + mapView.getZoomLevel());
                JsGuideV.lastZoomLevel = mapView.getZoomLevel();
                return false;
            }

            @Override
            public boolean onScroll(ScrollEvent event) {
                return false;
            }
        });





    // ************************ tile storage location ***********

    File files = new File(appContext.getFilesDir(), "Osm");
    // Splash.startCount chooses where tile archives live: 1 is files/Osm, 2 is Osm on the SD card
    // path, 3 is the OBB folder. Any other value keeps files/Osm.
    switch (Splash.startCount){
        case 1 :
            files = new File(appContext.getFilesDir(), "Osm");
            Log.d("JS", "MapFrag___32b0__file offilne =_" + files);
           break;

        case 2 :
            files = new File(ExternalStorage.getSdCardPath(appContext), "Osm");
            break;

        case 3 :
            // put returns the previous mapping, which the static block set to ZipFileArchive, so
            // ZipFileArchive is the provider registered for obb files.
            ArchiveFileFactory.registerArchiveFileProvider(archiveClasses.put("obb", ZipFileArchive.class), "obb");
            files = appContext.getObbDir();
            Log.d("JS", "MapFrag___32b1__file offilne =_" + files);
            // When the third storage flag from ExternalStorage is true, the OBB folder on the SD
            // card path replaces the app's own getObbDir.
            if(ExternalStorage.getStorageFlags(appContext) [2] == true) {
                files = new File(ExternalStorage.getSdCardPath(appContext) + "/Android/obb/" + appContext.getPackageName());
                Log.d("JS", "MapFrag___32b2__file offilne =_" + files);
            }
            break;
    }

    // osmdroid looks for offline archives under this base path, which the overlays built below
    // read from.
    org.osmdroid.config.Configuration.getInstance().setOsmdroidBasePath(new File(String.valueOf(files)));

    String demMapString = null;

    String mapParticular = " ";
    String mapEntry = "MapQuest";
    // mapEntry names the offline tile set: MapQuest for cities 1 to 4, 6 and 7,
    // r_roma_offline_global for city 5, and null for any other index.
    switch (JsGuideV.cityIndex){
        case 1 :
        case 2 :
        case 3 :
        case 4 :
        case 6 :
        case 7 :
            break;
        case 5 :
            mapEntry = "r_roma_offline_global";
            break;
        default:
            mapEntry = null;
            break;
    }


         // Offline mode adds a JPEG tile overlay named by mapEntry, at zoom 14 to 18 at this
         // point; the transparent loading background lets the layers below show while its tiles
         // load.
         if(sharedPref.getBoolean("offline_map", false) == true) {

        MapTileProviderArray mapProviderA = new MapTileProviderBasic(MyApplication.getAppContext());
        mapProviderA.setTileSource(new XYTileSource(mapEntry, tileZoomMin, tileZoomMax, 256, ".jpg",
                new String[]{"https://tile.openstreetmap.org/"}, "© OpenStreetMap contributors"));
        final TilesOverlay mapFilter = new TilesOverlay(mapProviderA, MyApplication.getAppContext());
        mapFilter.setLoadingBackgroundColor(Color.TRANSPARENT);
        mapView.getOverlays().add(mapFilter);

    }

    // Sites (1) and tours (3) look up the map plug of the selected site through its nop; any
    // failure is logged and mapParticular stays a single space.
    if((JsGuideV.type == 1) | (JsGuideV.type == 3)) {

        try {
            String leSite = SiteDatabase.getSiteNopById(String.valueOf(JsGuideV.siteId));
            mapParticular = PoiDatabase.getSitesMapPlugByNop(leSite);
            Log.d("JS", "MapFrag___32b20__test mapplug particular =" + mapParticular + "id= " + JsGuideV.siteId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The free map (type 11) with editMapPlus set forces a fixed particular map: the bois map for
    // city 2, the parks map for city 4.
    if (JsGuideV.cityIndex == 2){
        if (JsGuideV.type == 11){
            if(JsGuideV.editMapPlus == 1){
                mapParticular = "map_bois_14_17__jpg";
            }
        }
    }

        if (JsGuideV.cityIndex == 4){
            if (JsGuideV.type == 11){
                if(JsGuideV.editMapPlus == 1){
                    mapParticular = "l_parks_q44_jpg_15_18__jpg";
                }
            }
        }



    // Type 11 always asks for geolocation centring, which triggers the hint toast and the position
    // checks further down.
    if (JsGuideV.type ==11){
        JsGuideV.mapAdjust = 1;
    }
    Log.d("JS", "MapFrag___32b20a__carte libre mapplug particular =" + mapParticular + "editMap= " + JsGuideV.editMapPlus + "editMapPlus= " +
                    JsGuideV.editMapPlus);

     // A name shorter than 7 characters, such as the default single space, turns editMapPlus off,
     // so no particular overlay is built and the later editMapPlus zoom rules are skipped.
     if ((JsGuideV.editMapPlus == 1)){
         if ((mapParticular.length()<7)){JsGuideV.editMapPlus = 0;}
         }

    // a particular map is named "<tile source>__<image type>"
    if ((JsGuideV.editMapPlus == 1) && ( mapParticular.length()>=7)) {
        // The name must contain "__": map_bois_14_17__jpg gives mapName map_bois_14_17 and type
        // jpg. With no "__", split returns one element and reading index 1 throws
        // ArrayIndexOutOfBoundsException.
        String[] arrayMapType = mapParticular.split("__");
        String mapName = arrayMapType[0];
        String type = arrayMapType[1];
        try {
            zoomLowLine = 18;
            } catch (Exception e) {
            e.printStackTrace();
            }
        MapTileProviderArray mapProviderAll = new MapTileProviderBasic(MyApplication.getAppContext());

        Log.d("JS", "MapFrag___32b21__mapplug particular =" + mapName + "type = " + type);
        // PngXYTileSource covers zoom 14 to zoomLowLine, 18 here, with the file ending taken from
        // the name; its online URLs end in .png. Right after, tiles cached under mapName are
        // purged from the base view's tile writer, which is cast to SqlTileWriter.
        mapProviderAll.setTileSource(new PngXYTileSource(mapName, tileZoomMin, zoomLowLine, 256, "." + type,
                new String[]{"https://tile.openstreetmap.org/"}, "© OpenStreetMap contributors"));


        ((SqlTileWriter)mapView.getTileProvider().getTileWriter()).purgeCache(mapName);
        // Both loading colours are transparent, so neither a grid nor a background covers the base
        // map where this overlay has no tile.
        final TilesOverlay mapFilterAll = new TilesOverlay(mapProviderAll, MyApplication.getAppContext());
        mapFilterAll.setLoadingBackgroundColor(Color.TRANSPARENT);
        mapFilterAll.setLoadingLineColor(Color.TRANSPARENT);
        mapView.getOverlays().add(mapFilterAll);
        }



    // Cycling overlay only for city 2, built with the zoom fields narrowed to 14–16 for its PNG
    // tiles.
    if(JsGuideV.cyclingFlag > 0 && JsGuideV.cityIndex == 2 ) {
        Log.d("JS", "MapFrag___32b20__cycling map=_");
        tileZoomMax = 16; tileZoomMin = 14;
        MapTileProviderArray mapProviderCycling = new MapTileProviderBasic(MyApplication.getAppContext());
        Log.d("JS", "MapFrag___32b21__mapplug particular =_" + "Map_velo_14_16_v5");
        mapProviderCycling.setTileSource(new XYTileSource("Map_velo_14_16_v5", tileZoomMin, tileZoomMax, 256, ".png",
                new String[]{"https://tile.openstreetmap.org/"}, "© OpenStreetMap contributors"));
        final TilesOverlay mapFilterCycling = new TilesOverlay(mapProviderCycling, MyApplication.getAppContext());
        mapFilterCycling.setLoadingBackgroundColor(Color.TRANSPARENT);
        mapView.getOverlays().add(mapFilterCycling);
    }

    // bus map overlay


        if(JsGuideV.cyclingFlag > 0 && (JsGuideV.cityIndex == 5 || JsGuideV.cityIndex == 6)) {
            // Cities 5 and 6 get the busAll_15_16 overlay at zoom 15–16 when cyclingFlag is
            // positive; the base path is set again and a zip provider registered before it is
            // built.
            tileZoomMax = 16; tileZoomMin = 15;

            org.osmdroid.config.Configuration.getInstance().setOsmdroidBasePath(new File(String.valueOf(files)));
            Log.d("JS", "MapFrag___32b2__file particular =_" + files);
            // As with obb, put returns the ZipFileArchive placed by the static block, and that
            // class is registered for zip files.
            ArchiveFileFactory.registerArchiveFileProvider(archiveClasses.put("zip", ZipFileArchive.class), "zip");


            MapTileProviderArray mapProviderIW = new MapTileProviderBasic(MyApplication.getAppContext());
            mapProviderIW.setTileSource(new XYTileSource("busAll_15_16", tileZoomMin, tileZoomMax, 256, ".jpg",
                    new String[]{"https://tile.openstreetmap.org/"}, "© OpenStreetMap contributors"));
            final TilesOverlay mapFilterIW = new TilesOverlay(mapProviderIW, MyApplication.getAppContext());
            mapFilterIW.setLoadingBackgroundColor(Color.TRANSPARENT);
            mapView.getOverlays().add(mapFilterIW);
        }


    mapView.setMultiTouchControls(true);
    mapView.setUseDataConnection(true);





    Log.d("JS", "MapFrag___GPS ajust=_" + JsGuideV.mapAdjust + "loc onOff=" + JsGuideV.locationOn);

       // The geolocation hint is shown once; toastShown stays 1 in JsGuideV, so later setups skip
       // the toast.
       if(JsGuideV.mapAdjust == 1) {
        if(JsGuideV.toastShown == 0) {
            Toast.makeText(getActivity(), (getString(R.string.start_geoloc)),
                    Toast.LENGTH_LONG).show();
            JsGuideV.toastShown = 1;
        }
    }

    Log.d("JS", "Location find________" + JsGuideV.currentLat +  "____" + JsGuideV.currentLng);

    Log.d("JS", "MapActivity___41___");

    Log.d("JS", "MapFrag__trackingLoc_me_fix___" + JsGuideV.choiceCode + "__" +  JsGuideV.currentLat + "__" + JsGuideV.mapAdjust);

    // Created before the position is settled; its icon and place are set below once the fix checks
    // are done.
    Marker me = new Marker(mapView);

    // JsGuideV.choiceCode marks a usable fix: online it is always true, offline it needs the
    // position inside the city's offline boxes. The checks that follow can only clear it.
    if (isInsideOfflineMap()) {
        JsGuideV.choiceCode = true;
    } else {
        JsGuideV.choiceCode = false;
    }
    Log.d("JS", "MapFrag__trackingLoc_me_apres_test interieur carte__" + JsGuideV.choiceCode + " isMeIntoOfflineMap = "
                        + isInsideOfflineMap());


    // Location services off clears the fix flag and resets locationOn and locationSource to 0,
    // which, with gpsMessage set, leads to the Location Off toast at the end.
    boolean locationEnabled = isLocationEnabled(MyApplication.getAppContext());
    if(locationEnabled == false) {
        JsGuideV.locationOn = 0;
        JsGuideV.choiceCode = false;
        JsGuideV.locationSource = 0;
        Log.d("JS","Location not available____location__");
    }

    // A current coordinate exactly equal to the stored place coordinate is not taken as a fix, so
    // a match on either latitude or longitude clears the flag.
    if (JsGuideV.currentLat == JsGuideV.mapLat)  {
        Log.d("JS","Location me= " + JsGuideV.currentLat  + "___fix= " + JsGuideV.mapLat);
        JsGuideV.choiceCode = false;
    }

    if (JsGuideV.currentLng == JsGuideV.mapLng)  {
        Log.d("JS","Location me= " + JsGuideV.currentLng  + "___fix= " + JsGuideV.mapLng);
        JsGuideV.choiceCode = false;
    }



    Log.d("JS", "MapFrag__trackingLoc_me_fix__00_" + JsGuideV.choiceCode +  "_mapajust_" + JsGuideV.mapAdjust);

        if ((!JsGuideV.choiceCode) && (JsGuideV.mapAdjust == 1)) {Toast.makeText(getActivity(), getString(R.string.no_geolocation), Toast.LENGTH_SHORT).show();}



        // without a usable position, center on the selected place
        if ((!JsGuideV.choiceCode) || (JsGuideV.mapAdjust == 0) ) {
        // Without a fix, or when not following the device, the global current position is
        // overwritten with the place coordinates, so other code reading JsGuideV.currentLat sees
        // this position afterwards.
        JsGuideV.currentLat = JsGuideV.mapLat;
        JsGuideV.currentLng = JsGuideV.mapLng;

        // Tours at step 0 or 1 centre on the site whose id getTourFreqById returns for the tour;
        // at step 2 they centre on the selected site.
        if ((JsGuideV.type == 3) & (JsGuideV.step <= 1)) {
            int leParc = SiteDatabase.getTourFreqById(JsGuideV.tourId);
            XProxiLoc = SiteDatabase.getSiteLocationById(leParc);
            JsGuideV.currentLat = XProxiLoc[0];
            JsGuideV.currentLng = XProxiLoc[1];
            Log.d("JS", "MapFrag__trackingLoc_me_fix___" + JsGuideV.choiceCode + "__" +  XProxiLoc[0]);
        }

        if ((JsGuideV.type == 3) & (JsGuideV.step == 2)) {
            XProxiLoc = SiteDatabase.getSiteLocationById(JsGuideV.siteId);
            JsGuideV.currentLat = XProxiLoc[0];
            JsGuideV.currentLng = XProxiLoc[1];
        }

        // Sites (1), restaurants (2) and shops (4) centre on the selected item, each read from its
        // own table.
        if (JsGuideV.type == 1) {
            XProxiLoc = SiteDatabase.getSiteLocationById(JsGuideV.siteId);
            JsGuideV.currentLat = XProxiLoc[0];
            JsGuideV.currentLng = XProxiLoc[1];
            Log.d("JS", "MapFrag__trackingLoc_me_fix___" + JsGuideV.choiceCode + "__" +  XProxiLoc[0]);
        }

        if (JsGuideV.type == 2) {
            XProxiLoc = SiteDatabase.getRestaurantLocationById(JsGuideV.siteId);
            JsGuideV.currentLat = XProxiLoc[0];
            JsGuideV.currentLng = XProxiLoc[1];
            Log.d("JS", "MapFrag__trackingLoc_me_fix___" + JsGuideV.choiceCode + "__" +  XProxiLoc[0]);
        }

        if (JsGuideV.type == 4) {
            XProxiLoc = SiteDatabase.getShopLocationById(JsGuideV.siteId);
            JsGuideV.currentLat = XProxiLoc[0];
            JsGuideV.currentLng = XProxiLoc[1];
            Log.d("JS", "MapFrag__trackingLoc_me_fix___" + JsGuideV.choiceCode + "__" +  XProxiLoc[0]);
        }
        
        // With no favourite, the favourites map below only shows its toast.
        if ((JsGuideV.type == 5) && (JsGuideV.choice == 6) && (SiteDatabase.getFavoriteNames() != null)) {
            // The first favourite name is parsed as an integer id, so getFavoriteNames must return
            // numeric strings; any other text throws NumberFormatException.
            autreId = Integer.parseInt(SiteDatabase.getFavoriteNames()[0]);
            XProxiLoc = SiteDatabase.getFavoriteLocationById(autreId);
                JsGuideV.currentLat = XProxiLoc[0];
                JsGuideV.currentLng = XProxiLoc[1];
                Log.d("JS", "MapFrag__fav_" + XProxiLoc[0]);
            }

        }


    // Icon rules: green while following a usable fix, red with the Fictive location snippet while
    // following without one, null_pin when not following.
    if(( JsGuideV.choiceCode) & (JsGuideV.mapAdjust == 1)) {
        me.setIcon(getResources().getDrawable(R.drawable.me_green));
        me.setSnippet("You are here");
    }

    if((JsGuideV.mapAdjust == 0)) {

        me.setIcon(getResources().getDrawable(R.drawable.null_pin));
        me.setSnippet("You are here");
    }

    if(( !JsGuideV.choiceCode) & (JsGuideV.mapAdjust == 1)) {
        me.setIcon(getResources().getDrawable(R.drawable.me_red));
        me.setSnippet("Fictive location");
        Toast.makeText(getActivity(), getString(R.string.no_geolocation), Toast.LENGTH_SHORT).show();
    }

    // The marker sits at the current position, which without a fix is the place chosen above.
    me.setPosition(new GeoPoint(JsGuideV.currentLat, JsGuideV.currentLng));
    me.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);

    // Add a new marker layer
    mapView.getOverlays().add(me);

    // map  borders
    IMapController mapController = mapView.getController();
// Offline or cycling mode caps zoom at getZoomLimits()[1] and clamps the stored zoom; e.g. city 1,
// type 1, site 170 gives {12, 16}, so a stored 17 becomes 16. Cities that getZoomLimits does not
// list get an empty array, and reading index 1 throws.
if (sharedPref.getBoolean("offline_map", false) == true || JsGuideV.cyclingFlag == 1) {
    tileZoomMax = getZoomLimits() [1];
    mapView.setMaxZoomLevel((double) tileZoomMax );
    if(JsGuideV.lastZoomLevel > tileZoomMax){
        JsGuideV.lastZoomLevel = tileZoomMax;
    }
    Log.d("JS", "MapFrag _0_zoom_level  = " + (double) tileZoomMax );

} else {
    tileZoomMax = 18;
    mapView.setMaxZoomLevel(Double.valueOf(tileZoomMax));
    Log.d("JS", "MapFrag _1_max zoom_level  = " + String.valueOf(Double.valueOf(tileZoomMax) +
            "__last zoom_level  = " + JsGuideV.lastZoomLevel ));
}

    // First zoom from the stored level, already clamped in offline and cycling mode.
    mapController.setZoom(JsGuideV.lastZoomLevel);

    // Cycling in city 5 fixes the zoom at 16 and stores it as the last zoom.
    if(JsGuideV.cyclingFlag > 0 && JsGuideV.cityIndex == 5){
        tileZoomMax = 16; tileZoomMin = 15;
        JsGuideV.lastZoomLevel = tileZoomMax; mapController.setZoom(Double.valueOf(tileZoomMax));
    }

    // Offline tours in city 5 whose stored tour zoom differs from 16 are zoomed to that value on
    // the controller.
    if (sharedPref.getBoolean("offline_map", false) == true) {
        if( (JsGuideV.type == 3) && (SiteDatabase.getTourZoomById(JsGuideV.tourId) != 16) &&
                ((JsGuideV.cityIndex == 5) )){
            mapController.setZoom(Double.valueOf(SiteDatabase.getTourZoomById(JsGuideV.tourId)));
        }
    }

    // Tiles are scaled to the screen density instead of being drawn at their native pixel size.
    mapView.setTilesScaledToDpi(true);

    // Particular maps other than the bois and parks maps allow zoom 18 and are set to it; outside
    // city 4 their tiles are also drawn at double scale.
    if( JsGuideV.editMapPlus == 1) {
        if(!((mapParticular.equals("map_bois_14_17__jpg")) || mapParticular.equals("l_parks_q44_jpg_15_18__jpg"))){
            Log.d("JS", "MapFrag __mapparticular hors bois");
            mapView.setMaxZoomLevel(18.0);
            mapController.setZoom(Double.valueOf(18));

            if(JsGuideV.cityIndex != 4){
                mapView.setTilesScaleFactor(2.0f);
            }
        }
    }
    // The bois map in city 2 stops at 17, so the cap and the stored zoom are both lowered to 17
    // when higher.
    if((JsGuideV.cityIndex == 2) && (JsGuideV.editMapPlus == 1)) {
        if (mapParticular.equals("map_bois_14_17__jpg")) {
            Log.d("JS", "MapFrag __mapparticular paris bois lastZoomLevel=" + JsGuideV.lastZoomLevel);
            zoomLowLine = 17;
            tileZoomMax = 17;
            mapView.setMaxZoomLevel(17.0);

            if (JsGuideV.lastZoomLevel > 17) {JsGuideV.lastZoomLevel = 17;}
        }

    }

    Log.d("JS","MapFrag __zoom_level 1  " + JsGuideV.lastZoomLevel + " max zoom =  " + tileZoomMax +
            " zoomMapPlusMax =  " + zoomLowLine + "lastZoomLevel=" + JsGuideV.lastZoomLevel );

    // The final zoom comes from lastZoomLevel, so zooms set above only on the controller, such as
    // the tour zoom or 18, are replaced by it unless lastZoomLevel was changed as well.
    mapController.setZoom(Double.valueOf(JsGuideV.lastZoomLevel));

    GeoPoint startPoint = new GeoPoint(JsGuideV.currentLat, JsGuideV.currentLng);

    // Centring happens before the markers exist; layers in addMarkers that centre on a POI move
    // the map again afterwards.
    mapView.getController().setCenter(startPoint);
    mapController.setCenter(startPoint);
    mapController.animateTo(startPoint);

    // ScaleBar
    ScaleBarOverlay mScaleBarOverlay = new ScaleBarOverlay(mapView);
    // Scale bar and compass are added after the tile overlays and the position marker, so they
    // draw above them, and POI markers added later draw above these.
    mapView.getOverlays().add(mScaleBarOverlay);
    CompassOverlay compassOverlay = new CompassOverlay(getActivity(), mapView);
    compassOverlay.enableCompass();
    mapView.getOverlays().add(compassOverlay);


    // Zoom Buttons
    mapView.setBuiltInZoomControls(true);

    // Location services are checked again; this time only locationOn is reset and the fix flag
    // keeps its value.
    locationEnabled = isLocationEnabled(MyApplication.getAppContext());
    if(locationEnabled == false) {
        JsGuideV.locationOn = 0;
        Log.d("JS","Location not available___________");
    }


    // Add Markers
    List<String> demMap = new ArrayList<String>();

    Log.d("JS","MapFrag___4_type=_" + JsGuideV.type + "_choix=" + JsGuideV.choice + "_etap=" + JsGuideV.step
            + "_site=" + JsGuideV.siteId + "_tour=" + JsGuideV.tourId + "_ses=" + JsGuideV.quartierId);

    // The marker plan: demMapString is built per type, choice and step, then split on commas into
    // demMap. Group types are 1 sites, 2 restaurants, 3 KML, 4 shops, 5 metro, 6 toilets and 8
    // favourites, and the layer after the type picks the marker style in addMarkers.
    switch (JsGuideV.type) {
        case 1:
            if (JsGuideV.step == 0) {

                switch (JsGuideV.choice) {

                    // Sites of the quarter without a preference, drawn as green nodes on layer 8.
                    case 0:
                        demMapString = "0,1,8," + String.join(",", SiteDatabase.getNoPrefSites(JsGuideV.quartierId)) + ",0";
                        demMap = Arrays.asList(demMapString.split(","));
                        Log.d("JS", "MapActivity___5 sites pref___" + JsGuideV.type + "____" + JsGuideV.choice + "____" + JsGuideV.step);
                        Log.d("JS", "MapActivity__demMap__0__" + demMap + "_0_");
                        break;

                    case 1:
                        Log.d("JS", "MapActivity___search_type=_" + JsGuideV.type + "_choix=" + JsGuideV.choice + "_etap="
                                + JsGuideV.step + "_site=" + JsGuideV.siteId + "_tour=" + JsGuideV.tourId + "_ses=" + JsGuideV.quartierId);
                        // One searched site on layer 1, which gets the yellow node, opens its info
                        // window and centres the map on it.
                        demMap = Arrays.asList(new String[]{"0", "1", "1", String.valueOf(JsGuideV.siteId), "0"});
                        break;

                    case 2:
                        if (JsGuideV.step != 0) {
                            String[] sitesNear = SiteDatabase.getSitesNearChoice(JsGuideV.choice, JsGuideV.currentLat, JsGuideV.currentLng, JsGuideV.radiusI);
                            if (sitesNear != null && sitesNear.length > 0) {
                                Log.d("JS", "MapActivity__demMap__sites restProxi[0]=_" + sitesNear[0] + "_tce=_" + JsGuideV.tce);
                                demMapString = "0,1,6," + String.join(",", sitesNear) + ",0,1,1," + String.valueOf(JsGuideV.siteId) + ",0";
                            } else {
                                demMapString = "0,1,1," + String.valueOf(JsGuideV.siteId) + ",0";
                            }
                            demMap = Arrays.asList(demMapString.split(","));
                        }
                        break;

                    case 3:
                        // Three-star sites as red nodes on layer 7; a null result leaves demMap
                        // empty and nothing is drawn.
                        String[] sitesTous = SiteDatabase.getThreeStarSites(JsGuideV.quartierId);
                        if (sitesTous != null) {
                            demMapString = "0,1,7," + String.join(",", sitesTous) + ",0";
                            demMap = Arrays.asList(demMapString.split(","));
                            Log.d("JS", "MapActivity___6 sites tous___" + JsGuideV.type + "____" + JsGuideV.choice + "____" + JsGuideV.step);
                            Log.d("JS", "MapActivity__demMap__0__" + demMap + "_0_");
                        }
                        break;
                }
            } else if (JsGuideV.step == 1) {

                // Step 1, choice 2: sites near the current position within radiusF, split by
                // choice values 1, 2 and 3 into green (8), orange (6) and red (7) groups, then the
                // selected site on layer 1.
                if (JsGuideV.choice == 2) {
                        Log.d("JS", "MapFrag__tce 112___" + JsGuideV.choiceCode + "__" + JsGuideV.currentLat + "__" + JsGuideV.currentLng);
                        String[] siteIndexId = SiteDatabase.getSitesNearChoice(1, JsGuideV.currentLat, JsGuideV.currentLng, JsGuideV.radiusF);
                        String[] siteIndexIdA = SiteDatabase.getSitesNearChoice(2, JsGuideV.currentLat, JsGuideV.currentLng, JsGuideV.radiusF);
                        String[] siteIndexIdB = SiteDatabase.getSitesNearChoice(3, JsGuideV.currentLat, JsGuideV.currentLng, JsGuideV.radiusF);
                        if(siteIndexId != null && siteIndexId.length > 0){
                            sites1 = "0,1,8," + String.join(",", siteIndexId) + ",";
                        } else {
                            sites1 ="";
                        }
                        if(siteIndexIdA != null && siteIndexIdA.length > 0) {
                            sites2 = "0,1,6," + String.join(",", siteIndexIdA) + ",";
                        } else {
                            sites2 ="";
                        }
                        if(siteIndexIdB != null && siteIndexIdB.length > 0) {
                            sites3 = "0,1,7," + String.join(",", siteIndexIdB) + ",";
                        } else {
                            sites3 ="";
                        }

                        Log.d("JS", "MapActivity__demMap__sites restProxi[0]=__tce=_" + JsGuideV.tce);
                        // mapMode 0 shows sites only; mapMode 1 also adds restaurants, toilets,
                        // favourites and shops within 1000 of the selected site, plus its nearest
                        // metros.
                        if (JsGuideV.mapMode == 0) {
                            demMapString = sites1 + sites2 + sites3 + "0,1,1," + String.valueOf(JsGuideV.siteId) + ",0";
                            Log.d("JS", "MapActivity__demMap__sites _demMapString=_" + demMapString);
                        }
                        if (JsGuideV.mapMode == 1) {
                            XProxiLoc = SiteDatabase.getSiteLocationById(JsGuideV.siteId);
                            String[] metroNear = PoiDatabase.getNearestMetros(5, XProxiLoc[0], XProxiLoc[1], 10);
                            metroIds = PoiDatabase.getNearestMetros(5, XProxiLoc[0], XProxiLoc[1], 10);
                            shopIds = SiteDatabase.getShopsNearChoice(2, XProxiLoc[0], XProxiLoc[1], 1000);
                            restaurantIds = SiteDatabase.getRestaurantsNearChoice(2, XProxiLoc[0], XProxiLoc[1], 1000);
                            favoriteIds = SiteDatabase.getFavoriteNfrsNear(2, XProxiLoc[0], XProxiLoc[1], 1000);
                            toiletIds = PoiDatabase.getNearestToilets(5, XProxiLoc[0], XProxiLoc[1], 1000);
                            if(shopIds != null && shopIds.length > 0){
                                shopsString = ",0,4,1," + String.join(",", shopIds);
                            } else {
                                shopsString ="";
                            }
                            if(restaurantIds != null && restaurantIds.length > 0){
                                restaurantsString = ",0,2,1," + String.join(",", restaurantIds);
                            } else {
                                restaurantsString ="";
                            }
                            if(toiletIds != null && toiletIds.length > 0){
                                toiletsString = ",0,6,1," + String.join(",", toiletIds);
                            } else {
                                toiletsString ="";
                            }
                            if(favoriteIds != null && favoriteIds.length > 0){
                                favoritesString = ",0,8,1," + String.join(",", favoriteIds);
                            } else {
                                favoritesString ="";
                            }
                            if(metroIds != null && metroIds.length > 0){
                                metroString = ",0,5,2," + String.join(",", metroIds);
                            } else {
                                metroString ="";
                            }


                            // Example: sites3 "0,1,7,31," followed by restaurantsString ",0,2,1,5"
                            // gives "0,1,7,31,,0,2,1,5"; the empty token is skipped, then the 0
                            // closes the sites group and opens the restaurant group.
                            demMapString = sites1 + sites2 + sites3 + restaurantsString + toiletsString + favoritesString + shopsString
                                    + metroString + ",0,1,1," + String.valueOf(JsGuideV.siteId) + ",0,5,2," + String.join(",", metroNear) + ",0";


                        }


                        demMap = Arrays.asList(demMapString.split(","));
                } else {
                        // Other choices: the site's category becomes the current quarter; a site
                        // of type 1 shows its linked nodes in green with itself on layer 1, any
                        // other type shows the quarter's sites of frequency 1, 2 and 3.
                        JsGuideV.quartierId = SiteDatabase.getSiteCatById(JsGuideV.siteId);
                        if ((choiceCode = SiteDatabase.getSiteTypeById(Integer.valueOf(JsGuideV.siteId))) == 1) {
                            // getSiteLinkedNodesById is inserted as returned, so it has to be a
                            // comma-separated list of ids for the split to read it.
                            sites1 = "0,1,8," + SiteDatabase.getSiteLinkedNodesById(JsGuideV.siteId) + ",";
                            demMapString = sites1 + "0,1,1," + String.valueOf(JsGuideV.siteId) + ",0";
                            Log.d("JS", "MapActivity__demMap__ sites li\u00e9s =" + demMapString + "__type___" + choiceCode);
                        } else {
                            Log.d("JS", "MapActivity__demMap__sites _tce=_" + JsGuideV.tce);
                            String[] sitesPref = SiteDatabase.getItemsByCatAndFreq("sites", 1, JsGuideV.quartierId);
                            String[] sitesPrefA = SiteDatabase.getItemsByCatAndFreq("sites", 2, JsGuideV.quartierId);
                            String[] sitesPrefB = SiteDatabase.getItemsByCatAndFreq("sites", 3, JsGuideV.quartierId);
                            if(sitesPref != null && sitesPref.length > 0){
                                sites1 = "0,1,8," + String.join(",", sitesPref) + ",";
                            } else {
                                sites1 ="";
                            }
                            if(sitesPrefA != null && sitesPrefA.length > 0) {
                                sites2 = "0,1,6," + String.join(",", sitesPrefA) + ",";
                            } else {
                                sites2 ="";
                            }
                            if(sitesPrefB != null && sitesPrefB.length > 0) {
                                sites3 = "0,1,7," + String.join(",", sitesPrefB) + ",";
                            } else {
                                sites3 ="";
                            }
                            Log.d("JS", "MapActivity__demMap__sites _tce=_" + JsGuideV.tce + "_sp1=_" + sites1);
                            if (JsGuideV.mapMode == 0) {
                                demMapString = sites1 + sites2 + sites3 + "0,1,1," + String.valueOf(JsGuideV.siteId) + ",0";
                            }
                            if (JsGuideV.mapMode == 1) {
                                XProxiLoc = SiteDatabase.getSiteLocationById(JsGuideV.siteId);
                                metroIds = PoiDatabase.getNearestMetros(5, XProxiLoc[0], XProxiLoc[1], 10);
                                shopIds = SiteDatabase.getShopsNearChoice(2, XProxiLoc[0], XProxiLoc[1], 1000);
                                restaurantIds = SiteDatabase.getRestaurantsNearChoice(2, XProxiLoc[0], XProxiLoc[1], 1000);
                                favoriteIds = SiteDatabase.getFavoriteNfrsNear(2, XProxiLoc[0], XProxiLoc[1], 1000);
                                toiletIds = PoiDatabase.getNearestToilets(5, XProxiLoc[0], XProxiLoc[1], 1000);
                                if(shopIds != null && shopIds.length > 0){
                                    shopsString = ",0,4,1," + String.join(",", shopIds);
                                } else {
                                    shopsString ="";
                                }
                                if(restaurantIds != null && restaurantIds.length > 0){
                                    restaurantsString = ",0,2,1," + String.join(",", restaurantIds);
                                } else {
                                    restaurantsString ="";
                                }
                                if(toiletIds != null && toiletIds.length > 0){
                                    toiletsString = ",0,6,1," + String.join(",", toiletIds);
                                } else {
                                    toiletsString ="";
                                }
                                if(favoriteIds != null && favoriteIds.length > 0){
                                    favoritesString = ",0,8,1," + String.join(",", favoriteIds);
                                } else {
                                    favoritesString ="";
                                }
                                if(metroIds != null && metroIds.length > 0){
                                    metroString = ",0,5,2," + String.join(",", metroIds);
                                } else {
                                    metroString ="";
                                }
                                // Here the selected site group comes before the optional groups,
                                // each of which begins with ,0 and so closes the group before it.
                                demMapString = sites1 + sites2 + sites3 + "0,1,1," + String.valueOf(JsGuideV.siteId) + restaurantsString
                                        + toiletsString + favoritesString + shopsString + metroString + ",0";
                                Log.d("JS", "MapActivity__demMap__sites + metro =" + demMapString + "___x___" + autreId);
                            }
                        }
                        demMap = Arrays.asList(demMapString.split(","));
                }
            }
        break;

        // Restaurants use group type 2: layer 1 for the list, layer 2 for the selected one, which
        // also opens its info window.
        case 2:
            if (JsGuideV.step == 0) {
                switch (JsGuideV.choice) {
                    case 0:
                        String[] restausPref = SiteDatabase.getRestaurantIdsByChoice(JsGuideV.quartierId, 0);
                        if (restausPref != null) {
                            demMapString = "0,2,1," + String.join(",", restausPref) + ",0";
                            demMap = Arrays.asList(demMapString.split(","));
                        }
                        break;

                    case 1:
                        demMapString = "0,2,1," + String.join(",", SiteDatabase.getRestaurantIdsByChoice(JsGuideV.quartierId, 1)) + ",0";
                        demMap = Arrays.asList(demMapString.split(","));
                        break;

                    case 2:
                        // With no restaurant within radiusG the method returns after a toast, so
                        // this call draws no markers and skips the orientation, the mapAdjust
                        // reset and the zoom save.
                        String[] restausNear = SiteDatabase.getRestaurantsNearChoice(2, JsGuideV.currentLat, JsGuideV.currentLng, JsGuideV.radiusG);
                        if (restausNear == null || restausNear.length <= 0) {
                            Log.d("JS", "MapActivity__proxi restaus __null");
                            Toast.makeText(getActivity(), (getString(R.string.no_restaus_proxi)), Toast.LENGTH_LONG).show();
                            return;
                        }
                        demMapString = "0,2,1," + String.join(",", restausNear) + ",0";
                        demMap = Arrays.asList(demMapString.split(","));
                        break;

                    case 3:
                        String[] restausProxi = SiteDatabase.getRestaurantsNearChoice(0, JsGuideV.currentLat, JsGuideV.currentLng, JsGuideV.radiusG);
                        if (restausProxi == null || restausProxi.length <= 0) {
                            Log.d("JS", "MapActivity__proxi restaus __null");
                            Toast.makeText(getActivity(), (getString(R.string.no_restaus_proxi)), Toast.LENGTH_LONG).show();
                            return;
                        }
                        demMapString = "0,2,1," + String.join(",", restausProxi) + ",0";
                        demMap = Arrays.asList(demMapString.split(","));
                        break;
                }
            }
            // At later steps, restaurants near the current position by choice are shown with the
            // selected one; when none is found, mapMode 0 falls back to the quarter's restaurants
            // of frequency 4.
            if (JsGuideV.step != 0) {
                String[] restaus = SiteDatabase.getRestaurantsNearChoice(JsGuideV.choice, JsGuideV.currentLat, JsGuideV.currentLng, JsGuideV.radiusG);
                if ((restaus != null && restaus.length > 0)) {
                    Log.d("JS", "MapActivity__demMap__restaus restProxi[0]=_" + restaus[0] + "_tce=_" + JsGuideV.tce);
                    if (JsGuideV.mapMode == 0) {
                        demMapString = "0,2,1," + String.join(",", restaus) + ",0,2,2," + String.valueOf(JsGuideV.siteId) + ",0";
                    } if (JsGuideV.mapMode == 1) {
                        XProxiLoc = SiteDatabase.getRestaurantLocationById(JsGuideV.siteId);
                        String[] metroNear = PoiDatabase.getNearestMetros(5, XProxiLoc[0], XProxiLoc[1],
                            10);
                        demMapString = "0,2,1," + String.join(",", restaus) + ",0,2,2," +
                                String.valueOf(JsGuideV.siteId) + ",0,5,2," + String.join(",", metroNear) + ",0";
                    }

                    demMap = Arrays.asList(demMapString.split(","));
                } else {
                    if (JsGuideV.mapMode == 0) {
                JsGuideV.quartierId = SiteDatabase.getRestaurantCatById(JsGuideV.siteId);
                String[] restausOfQuarter = SiteDatabase.getItemsByCatAndFreq("restaus", 4, JsGuideV.quartierId);
                    if ((restausOfQuarter != null && restausOfQuarter.length > 0)) {
                        shops1 = "0,2,1," + String.join(",", restausOfQuarter) + ",";
                        } else {
                        shops1 = "";
                    }
                demMapString = shops1 + "0,2,2," + String.valueOf(JsGuideV.siteId) + ",0";
                    }
                    if (JsGuideV.mapMode == 1) {
                        XProxiLoc = SiteDatabase.getRestaurantLocationById(JsGuideV.siteId);
                        String[] metroNear = PoiDatabase.getNearestMetros(5, XProxiLoc[0], XProxiLoc[1],
                                10);
                        demMapString = "0,2,2," + String.valueOf(JsGuideV.siteId) + ",0,5,2," + String.join(",", metroNear) + ",0";
                        Log.d("JS", "MapActivity__demMap__sites + metro =" + demMapString + "___x___" + metroNear);
                    }
                    demMap = Arrays.asList(demMapString.split(","));
                }
            }
            break;

            // Tours begin with the KML group 0,3,1,<tour number>, whose id names the asset
            // kml<number>. Then come the nodes on layer 2, toilets on 8, restaurants on 6, shops
            // on 7, and the first and last nodes as green (4) and red (5) flags; all but the KML
            // are type 1 groups read from the sites table.
            case 3:
                if ((JsGuideV.step == 0) || (JsGuideV.step == 1)) {

                    String[] siteLokAll = SiteDatabase.getTourNodes(JsGuideV.tourId);
                    // Shops
                    String[] shops = SiteDatabase.getTourNodesByChoice(JsGuideV.tourId, 3);
                    // Restaurant
                    String[] restaus = SiteDatabase.getTourNodesByChoice(JsGuideV.tourId, 2);
                    // toilets
                    String[] toilets = SiteDatabase.getTourNodesByChoice(JsGuideV.tourId, 1);


                    // getTourNodes must return at least one node; P1 and P2 are its first and last
                    // entries, the same node when there is only one.
                    String P1 = siteLokAll[0];
                    String P2 = siteLokAll[(siteLokAll.length - 1)];


                demMapString = "0,3,1," + String.valueOf(SiteDatabase.getTourNtourById(JsGuideV.tourId)) + ",";
                demMapString += "0,1,2," + String.join(",", siteLokAll)
                        + ",0,1,8," + String.join(",", toilets) + ",0,1,6," + String.join(",", restaus) + ",0,1,7," + String.join(",", shops);
                demMapString += ",0,1,4," + P1 + ",0,1,5," + P2 + ",0";

                demMap = Arrays.asList(demMapString.split(","));

                Log.d("JS", "MapActivity__demMap__1__" + demMap + "__" + JsGuideV.tourId);

                } else if (JsGuideV.step == 2) {
                    String[] siteLokAll = SiteDatabase.getTourNodes(JsGuideV.tourId);
                    // Shops
                    String[] shops = SiteDatabase.getTourNodesByChoice(JsGuideV.tourId, 3);
                    // Restaurant
                    String[] restaus = SiteDatabase.getTourNodesByChoice(JsGuideV.tourId, 2);
                    // toilets
                    String[] toilets = SiteDatabase.getTourNodesByChoice(JsGuideV.tourId, 1);
                    String P1 = siteLokAll[0];
                    String P2 = siteLokAll[(siteLokAll.length - 1)];

                // siteId 0 means no node is selected and the step 1 plan is repeated; otherwise
                // the selected node is added on layer 9, which centres on it and opens its info
                // window.
                if (JsGuideV.siteId == 0) {
                    demMapString = "0,3,1," + String.valueOf(SiteDatabase.getTourNtourById(JsGuideV.tourId)) + ",0,1,2," + String.join(",", siteLokAll) + ",0,1,8,"
                            + String.join(",", toilets) + ",0,1,6," + String.join(",", restaus)
                            + ",0,1,7," + String.join(",", shops)
                            + ",0,1,4," + P1 + ",0,1,5," + P2 + ",0";
                }
                if ((JsGuideV.siteId != 0) && (JsGuideV.mapMode == 0)) {
                    demMapString = "0,3,1," + String.valueOf(SiteDatabase.getTourNtourById(JsGuideV.tourId)) + ",0,1,2," +
                            String.join(",", siteLokAll) + ",0,1,7," + String.join(",", shops) + ",0,1,6," + String.join(",", restaus)
                            + ",0,1,8," + String.join(",", toilets) + ",0,1,9,"
                            + String.valueOf(JsGuideV.siteId) + ",0,1,4," + P1 + ",0,1,5," + P2 + ",0";
                }

                if ((JsGuideV.siteId != 0) && (JsGuideV.mapMode == 1)) {
                    XProxiLoc = SiteDatabase.getSiteLocationById(JsGuideV.siteId);
                    metroIds = PoiDatabase.getNearestMetros(5, XProxiLoc[0], XProxiLoc[1], 10);
                    shopIds = SiteDatabase.getShopsNearChoice(2, XProxiLoc[0], XProxiLoc[1], 1000);
                    restaurantIds = SiteDatabase.getRestaurantsNearChoice(2, XProxiLoc[0], XProxiLoc[1], 1000);
                    toiletIds = PoiDatabase.getNearestToilets(5, XProxiLoc[0], XProxiLoc[1], 1000);
                    favoriteIds = SiteDatabase.getFavoriteNfrsNear(2, XProxiLoc[0], XProxiLoc[1], 1000);
                    if(shopIds != null && shopIds.length > 0){
                        shopsString = ",0,4,1," + String.join(",", shopIds);
                    } else {
                        shopsString ="";
                    }
                    if(restaurantIds != null && restaurantIds.length > 0){
                        restaurantsString = ",0,2,1," + String.join(",", restaurantIds);
                    } else {
                        restaurantsString ="";
                    }
                    if(toiletIds != null && toiletIds.length > 0){
                        toiletsString = ",0,6,1," + String.join(",", toiletIds);
                    } else {
                        toiletsString ="";
                    }
                    if(metroIds != null && metroIds.length > 0){
                        metroString = ",0,5,2," + String.join(",", metroIds);
                    } else {
                        metroString ="";
                    }
                    if(favoriteIds != null && favoriteIds.length > 0){
                        favoritesString = ",0,8,1," + String.join(",", favoriteIds);
                    } else {
                        favoritesString ="";
                    }
                    // The optional groups sit between the KML group and the tour nodes; whichever
                    // of them comes first, or the ,0,1,2 group when all are empty, closes the KML
                    // group.
                    demMapString = "0,3,1," + String.valueOf(SiteDatabase.getTourNtourById(JsGuideV.tourId)) + restaurantsString + toiletsString + favoritesString + shopsString
                            + metroString + ",0,1,2," + String.join(",", siteLokAll) + ",0,1,7,"
                            + String.join(",", shops) + ",0,1,6," + String.join(",", restaus) +
                            ",0,1,8," + String.join(",", toilets) + ",0,1,9," + String.valueOf(JsGuideV.siteId) +
                            ",0,5,2," + String.join(",", metroIds) + ",0,1,4," + P1 + ",0,1,5," + P2 + ",0";
                }

                demMap = Arrays.asList(demMapString.split(","));

                Log.d("JS", "MapActivity__demMap__2__" + demMap + "__" + JsGuideV.siteId + "____"
                        + JsGuideV.tourId);

            } else if(JsGuideV.step == 3){
                // Step 3 builds no plan, so demMap stays the empty list and nothing is drawn.
                Log.d("JS", "MapActivity__tour_etape_3_sans objet!!!!!_" + demMap + "__" + JsGuideV.siteId + "____"
                        + JsGuideV.tourId);
            }
            break;

            // Shops follow the restaurant pattern with group type 4: layer 1 for lists, layer 2
            // for the selected shop with its info window.
            case 4:
                if (JsGuideV.step == 0) {

                    switch (JsGuideV.choice) {

                        case 0:    // pref shop

                            String[] shopsPref = SiteDatabase.getShopIdsByChoice(JsGuideV.quartierId, 0);
                            // No preferred shops ends setupMap after a toast, skipping the markers
                            // and the bookkeeping at the end.
                            if (shopsPref == null) {
                                Log.d("JS", "MapActivity__proxi shops __null");
                                Toast.makeText(getActivity(), (getString(R.string.no_shops_proxi)), Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                if (JsGuideV.mapMode == 0) {
                                    demMapString = "0,4,1," + String.join(",", shopsPref) + ",0";

                                }
                                if (JsGuideV.mapMode == 1) {
                                    XProxiLoc = SiteDatabase.getSiteLocationById(JsGuideV.siteId);
                                    String[] metroNear = PoiDatabase.getNearestMetros(5, XProxiLoc[0], XProxiLoc[1],
                                            10);
                                    demMapString = "0,4,1," + String.join(",", shopsPref) + ",0,5,2," + String.join(",", metroNear) + ",0";
                                }
                                demMap = Arrays.asList(demMapString.split(","));
                            }
                            break;
                        case 1:

                            demMapString = "0,4,1," + String.join(",", SiteDatabase.getShopIdsByChoice(JsGuideV.quartierId, 1)) + ",0";
                            demMap = Arrays.asList(demMapString.split(","));
                            break;

                        case 2:
                            String[] shopsNear = SiteDatabase.getShopsNearChoice(2, JsGuideV.currentLat, JsGuideV.currentLng, JsGuideV.radiusI);
                            Log.d("JS", "MapActivity__proxi shops0 __null" + shopsNear);
                            if (shopsNear == null || shopsNear.length <= 0) {
                                Log.d("JS", "MapActivity__proxi shops __null");
                                Toast.makeText(getActivity(), (getString(R.string.no_shops_proxi)), Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                Log.d("JS", "MapActivity__proxi shops1 __!null" + shopsNear);
                                demMapString = "0,4,1," + String.join(",", shopsNear) + ",0";
                                demMap = Arrays.asList(demMapString.split(","));
                            }
                            break;

                        case 3:
                            String[] shopsProxi = SiteDatabase.getShopsNearChoice(0, JsGuideV.currentLat, JsGuideV.currentLng, JsGuideV.radiusI);
                            if (shopsProxi == null || shopsProxi.length <= 0) {
                                Log.d("JS", "MapActivity__proxi shops __null");
                                Toast.makeText(getActivity(), (getString(R.string.no_shops_proxi)), Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                demMapString = "0,4,1," + String.join(",", shopsProxi) + ",0";
                                demMap = Arrays.asList(demMapString.split(","));
                            }
                            break;
                    }
                }

                if (JsGuideV.step != 0) {
                    String[] shopsAround = SiteDatabase.getShopsNearChoice(JsGuideV.choice, JsGuideV.currentLat, JsGuideV.currentLng, JsGuideV.radiusI);
                    // A null or empty nearby list falls back to the quarter's shops of frequency 4
                    // with the selected shop in mapMode 0, or to the shop and its nearest metros
                    // in mapMode 1.
                    if (!(shopsAround != null && shopsAround.length > 0)) {    // nearest shops
                        if (JsGuideV.mapMode == 0) {
                            JsGuideV.quartierId = SiteDatabase.getShopCatById(JsGuideV.siteId);
                            String[] shopsOfQuarter = SiteDatabase.getItemsByCatAndFreq("shops", 4, JsGuideV.quartierId);
                            if ((shopsOfQuarter != null && shopsOfQuarter.length > 0)) {
                                shops1 = "0,4,1," + String.join(",", shopsOfQuarter) + ",";
                            } else {
                                shops1 = "";
                            }
                            demMapString = shops1 + "0,4,2," + String.valueOf(JsGuideV.siteId) + ",0";

                        }
                        if (JsGuideV.mapMode == 1) {
                            XProxiLoc = SiteDatabase.getShopLocationById(JsGuideV.siteId);
                            String[] metroNear = PoiDatabase.getNearestMetros(5, XProxiLoc[0], XProxiLoc[1],
                                    10);
                            demMapString = "0,4,2," + String.valueOf(JsGuideV.siteId) + ",0,5,2," + String.join(",", metroNear) + ",0";
                            Log.d("JS", "MapActivity__demMap__sites + metro =" + demMapString + "___x___" + metroNear);

                        }
                        demMap = Arrays.asList(demMapString.split(","));
                    } else {
                        Log.d("JS", "MapActivity__demMap__shops restProxi[0]=_" + shopsAround[0] + "_tce=_" + JsGuideV.tce);
                        if (JsGuideV.mapMode == 0) {
                            demMapString = "0,4,1," + String.join(",", shopsAround) + ",0,4,2," + String.valueOf(JsGuideV.siteId) + ",0";
                        }
                        if (JsGuideV.mapMode == 1) {
                            XProxiLoc = SiteDatabase.getShopLocationById(JsGuideV.siteId);
                            String[] metroNear = PoiDatabase.getNearestMetros(5, XProxiLoc[0], XProxiLoc[1],
                                    10);
                            demMapString = "0,4,2," + String.valueOf(JsGuideV.siteId) + ",0,5,2," + String.join(",", metroNear) + ",0";
                            Log.d("JS", "MapActivity__demMap__shops + metro =" + demMapString + "___x___" + metroNear);
                        }

                        demMap = Arrays.asList(demMapString.split(","));
                    }
                }
                break;

            // Transport and favourites: choice 20 draws nothing, 3 and 4 show metros (type 5) and
            // toilets (type 6) near the current position, 6 shows metros and favourites, and other
            // choices leave the lone 0, too short to draw.
            case 5:

                // ***** Metro ****
                List<String> metroStopList = Arrays.asList(new String[]{"0"});

                Log.d("JS", "MapActivity__demMap__0__" + metroStopList + "_0_");

                switch (JsGuideV.choice) {
                    case 20:
                        // null skips the plan loop and computeTceCode entirely.
                        demMap = null;
                        break;

                    case 3:
                    case 4:
                        toiletIds = PoiDatabase.getNearestToilets(2, JsGuideV.currentLat, JsGuideV.currentLng, JsGuideV.radiusH);
                        metroIds = PoiDatabase.getNearestMetros(5, JsGuideV.currentLat, JsGuideV.currentLng, JsGuideV.radiusJ);
                        if (toiletIds != null && toiletIds.length > 0) {
                            toiletsString = ",0,6,1," + String.join(",", toiletIds);
                        } else {
                            toiletsString ="";
                        }
                        if (metroIds != null && metroIds.length > 0) {
                            // The metro group opens the string, so it has no leading comma; with
                            // no metros the string starts with ,0, whose empty first token sits at
                            // index 0, which the plan loop never reads.
                            metroString = "0,5,1,"  + String.join(",", metroIds);
                        } else {
                            metroString ="";
                        }
                        demMapString = metroString +  toiletsString  + ",0";
                        demMap = Arrays.asList(demMapString.split(","));
                        break;

                    case 6:
                        // ***** Favorite ****
                        String[] myFavPOIs2 = SiteDatabase.getFavoriteNames();
                        Log.d("JS", "MapActivity__fav2" + myFavPOIs2);

                        // No favourite ends setupMap after a toast.
                        if (myFavPOIs2 == null || myFavPOIs2.length <= 0) {
                            Toast.makeText(getActivity(), (getString(R.string.no_favorite)), Toast.LENGTH_LONG).show();
                            return;
                        }
                        Log.d("JS", "MapActivity__fav3" + myFavPOIs2);
                        // Favourites are sent as type 1 on layer 11; with JsGuideV.type 5 and
                        // choice 6, addMarkers reads their positions from the favourites table and
                        // gives them the favourite icon.
                        demMapString = "0,5,2," + String.join(",", PoiDatabase.getNearestMetros(5, JsGuideV.currentLat, JsGuideV.currentLng, JsGuideV.radiusJ))
                                + ",0,1,11," + String.join(",", myFavPOIs2) + ",0";
                        demMap = Arrays.asList(demMapString.split(","));
                        break;

                    default:
                        demMap = metroStopList;
                        break;
                }
                break;


          // The free map shows the checked favourites; a failing lookup is logged and leaves
          // demMap empty.
          case 11:
              String[] userCreatedPois = null;
              try {
                  userCreatedPois = SiteDatabase.getCheckedFavoriteNfrs();
              } catch (Exception e) {
                  e.printStackTrace();
              }

              if (userCreatedPois != null) {
                  demMapString = "0,1,11," + String.join(",", userCreatedPois) + ",0";
                  demMap = Arrays.asList(demMapString.split(","));
              }

              break;

        }


        // ******* markers *********
        // groups read as 0,type,layer,id,id,...; each 0 closes the current group

         if (demMap != null && !demMap.isEmpty()) {
             // Runs only when there is a plan to draw.
             JsGuideV.computeTceCode();


             Log.d("JS", "MapLand__demap __tce= " + JsGuideV.tce + "demap= " + demMap + "demapString= " + demMapString  + "demMap(3)=" + (demMap.size() > 3 ? demMap.get(3) : null) + "___");

         // A drawable plan needs at least a separator, a type, a layer and one id.
         if(demMap.size() > 3)  {
             List<String> idList = new ArrayList<String>();
             // Index 0 is the leading group separator and is skipped. Every later token is either
             // an id, which joins idList, or a 0, which hands idList to addMarkers. addMarkers
             // clears the list on return, so the next group starts empty. Example:
             // "0,1,8,12,15,0,1,1,7,0" draws sites 12 and 15 on layer 8, then site 7 on layer 1. A
             // group with no 0 after it is never drawn, nor is an empty group, as when a string
             // starts with ",0". An id of 0 cannot be carried because it closes the group.
             for (int i = 1; i < demMap.size(); i++){
                 // Empty tokens come from adjacent commas, as where a group ending in a comma
                 // meets one starting with ,0; they are skipped without closing the group.
                 if (!(demMap.get(i).equals(""))){

                 try{
                         // A token that is not an integer is logged and skipped, neither joining
                         // nor closing the group; ids are compared by value, so 00 also closes a
                         // group.
                         int masque = Integer.parseInt(demMap.get(i));
                     if(masque == 0){
                         Log.d("JS", "MapActivity__05__i__" + i + "__" + idList + "____" + demMap.get(i));
                         // A 0 right after another 0, or after only empty tokens, finds idList
                         // empty and draws nothing.
                         if (!idList.isEmpty())
                             addMarkers(idList, mapView);
                     } else {
                         idList.add(demMap.get(i) );
                     }

                 }
                 catch (NumberFormatException error)
                 {
                     error.printStackTrace();

                 }
             }
         }

         }

         }


        Log.d("JS", "MapFrag compass_trackingLoc=" + JsGuideV.choiceCode + "_map_ajust_" +
                JsGuideV.mapAdjust + "_compass=" + JsGuideV.compassEnabled + "_editMap="+ JsGuideV.editMapPlus + "_");

        // The map is rotated against the bearing only while following a usable fix with the
        // compass on; mapAdjust still holds its value from before the reset below.
        if(JsGuideV.choiceCode   & (JsGuideV.mapAdjust == 1) & (JsGuideV.compassEnabled == 1)) {
            Log.d("JS", "MapFrag__bearing_" + JsGuideV.bearing);
            mapView.setMapOrientation(-JsGuideV.bearing);
        }


        Log.d("JS","MapLand__end________");
        Log.d("JS","MapFrag end_" + JsGuideV.type +  "__" + JsGuideV.choice + "_" + JsGuideV.step
        + "_" + JsGuideV.siteId + "_" + JsGuideV.tourId + "_");


    Log.d("JS","MapFrag end_last_zoom_level 2=" + mapView.getZoomLevel());


        mapView.invalidate();

        // Following the device is one-shot: later setups centre on the place unless mapAdjust is
        // set to 1 again.
        JsGuideV.mapAdjust = 0;




        // Stores the final zoom so the next setup restores it.
        JsGuideV.lastZoomLevel = mapView.getZoomLevel();


        // gpsMessage 1 asks for one toast about the current locationSource (0 off, 1 network, 2
        // GPS) and is cleared so the toast shows once.
        if(JsGuideV.locationSource == 0 && JsGuideV.gpsMessage == 1){
             JsGuideV.gpsMessage = 0;
             Toast.makeText(getActivity(), ("Location Off"), Toast.LENGTH_LONG).show();

        }
        if(JsGuideV.locationSource == 1 && JsGuideV.gpsMessage == 1){
            JsGuideV.gpsMessage = 0;
            Toast.makeText(getActivity(), ("Net Signal On - Waiting GPS"), Toast.LENGTH_LONG).show();

        }
        if(JsGuideV.locationSource == 2 && JsGuideV.gpsMessage == 1){
            JsGuideV.gpsMessage = 0;
            Toast.makeText(getActivity(), ("GPS Signal On"), Toast.LENGTH_LONG).show();

        }



}





/************ auxiliary methods *****************/

// true when online maps are used, or when the current position lies inside the offline map of the city
public boolean isInsideOfflineMap () {
    int coveredFlag = 0;
    // Online use counts as inside, so in online mode the fix flag in setupMap does not depend on
    // the boxes below.
    if (!sharedPref.getBoolean("offline_map", false)) {
        return true;
    }

    RectF venice = new RectF(12.306F, 45.2228F, 12.3675F, 45.45F);
    RectF veniceA = new RectF(12.343F, 45.45F, 12.3612F, 45.4663F);
    RectF veniceB = new RectF(12.308F, 45.330F, 12.400F, 45.435F);
    RectF veniceC = new RectF(12.400F, 45.483F, 12.424F, 45.5F);
    RectF veniceD = new RectF(11.854F, 45.3844F, 12.2694F, 45.4552F);
    RectF paris = new RectF(2.2289F, 48.8137F, 2.4800F, 48.9040F);
    RectF ny = new RectF(-74.267685F, 40.486233F, -73.673180F, 40.917664F);
    RectF london = new RectF(-0.2160F, 51.4523F, 0.04000F, 51.5722F);
    RectF londonB = new RectF(-0.380000F, 51.300000F, -0.050F, 51.700000F);
    RectF londonC = new RectF(-0.610000F, 51.470000F, -0.590F, 51.490000F);
    RectF rome = new RectF(12.112F, 41.700F, 12.956000F, 42.050F);
    RectF florence = new RectF(11.195F, 43.755F, 11.2999F, 43.8108F);

    // City 1 tests five boxes in turn and a later match overwrites coveredFlag, but only a nonzero
    // flag matters for the result. Example: lng 12.35, lat 45.40 lies in veniceB and in venice,
    // ends at 1, and gives true.
    if (JsGuideV.cityIndex == 1) {
        if (veniceD.contains((float) JsGuideV.currentLng, (float) JsGuideV.currentLat)){
            coveredFlag = 5;
        }
        if (veniceB.contains((float) JsGuideV.currentLng, (float) JsGuideV.currentLat)){
            coveredFlag = 3;
        }
        if (veniceA.contains((float) JsGuideV.currentLng, (float) JsGuideV.currentLat)){
            coveredFlag = 2;
        }
        if (veniceC.contains((float) JsGuideV.currentLng, (float) JsGuideV.currentLat)){
            coveredFlag = 4;
        }
        if (venice.contains((float) JsGuideV.currentLng, (float) JsGuideV.currentLat)){
            coveredFlag = 1;
        }

    }
    if ((JsGuideV.cityIndex == 2) && (paris.contains( (float)JsGuideV.currentLng,  (float)JsGuideV.currentLat)                    )){
        coveredFlag = 1;
    }
    if (JsGuideV.cityIndex == 3 && ny.contains( (float)JsGuideV.currentLng,  (float)JsGuideV.currentLat) ){
        coveredFlag = 1;
    }

    // City 4 counts as inside if any of its three boxes holds the point; whether the flag ends at
    // 1 or 2 does not change the result.
    if (JsGuideV.cityIndex == 4 && ( (londonB.contains( (float)JsGuideV.currentLng,  (float)JsGuideV.currentLat)) |
            (londonC.contains( (float)JsGuideV.currentLng,  (float)JsGuideV.currentLat)) )){
        coveredFlag = 1;
    }
    if (JsGuideV.cityIndex == 4 && london.contains( (float)JsGuideV.currentLng,  (float)JsGuideV.currentLat) ){
        coveredFlag = 2;
    }

    if (JsGuideV.cityIndex == 5 && rome.contains( (float)JsGuideV.currentLng,  (float)JsGuideV.currentLat) ){
        coveredFlag = 1;
    }

    if (JsGuideV.cityIndex == 6 && florence.contains((float) JsGuideV.currentLng, (float) JsGuideV.currentLat)) {
        coveredFlag = 2;
    }

  // In offline mode a city index with no box here, such as 7, gives false.
  return (coveredFlag != 0) ? true : false;
}






// ******************* markers **************************

// idList holds the marker type, the layer, then the POI ids
public  MapView addMarkers(List<String> idList, MapView mapView) {

    // One overlay is added to mapView for each non-empty id; the list is cleared before returning,
    // which the plan loop in setupMap relies on so that each group starts empty.
    String iconName = null;

    IMapController mapController = mapView.getController();
    // poiLam carries over between ids: in a type 1 group, when no branch matches JsGuideV.type, as
    // for type 7, an id reuses the previous id's position, or 0,0 for the first id.
    Double[] poiLam = {0.0, 0.0};
    GeoPoint poiPos = new GeoPoint(poiLam[0], poiLam[1]);

    String layer = idList.get(1);

    // Ids start at index 2, after the type and the layer; each id gets its own LabelledMarker
    // whose label starts as a single space.
    for (int item = 2; item < idList.size(); item++) {

    String type = idList.get(0);
    LabelledMarker p = new LabelledMarker(mapView, " ");

        switch (type) {

            case "1":
                if (idList.get(item).equals("")) {
                    break;
                }
                // Ids in a type 1 group must be integers; the position table follows JsGuideV.type
                // and choice: sites for 1 and 3, restaurants for 2, shops for 4, toilets, metros
                // or favourites for type 5 with choice 3, 4 or 6, favourites for 11.
                int siteId = Integer.parseInt(idList.get(item));
                if (JsGuideV.type == 1) {
                    poiLam = SiteDatabase.getSiteLocationById(siteId);
                }
                if (JsGuideV.type == 2) {
                    poiLam = SiteDatabase.getRestaurantLocationById(siteId);
                }
                if (JsGuideV.type == 3) {                                // tour
                    poiLam = SiteDatabase.getSiteLocationById(siteId);
                }

                if (JsGuideV.type == 4) {
                    poiLam = SiteDatabase.getShopLocationById(siteId);
                }
                if ((JsGuideV.type == 5) && (JsGuideV.choice == 3)) {
                    poiLam = PoiDatabase.getToiletLocationById(siteId);
                }
                if ((JsGuideV.type == 5) && (JsGuideV.choice == 4)) {
                    poiLam = PoiDatabase.getMetroLocationById(siteId);
                }
                if ((JsGuideV.type == 5) && (JsGuideV.choice == 6)) {
                    poiLam = SiteDatabase.getFavoriteLocationById(siteId);
                }
                if (JsGuideV.type == 11) {
                    poiLam = SiteDatabase.getFavoriteLocationById(siteId);
                }
                poiPos = new GeoPoint(poiLam[0], poiLam[1]);
                p.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
                p.setInfoWindow(new BubbleInfoWindow(mapView));
                // Sites whose type is 2 swap the bubble window for the plain one.
                if (SiteDatabase.getSiteTypeById(Integer.valueOf(siteId)) == 2) {
                    p.setInfoWindow(new PlainInfoWindow(mapView));

                     }

                    p.setPosition(poiPos);
                // Title and sub-description also follow JsGuideV.type; sites and tours add the
                // label from getSiteNitById and carry the id itself as sub-description.
                if (JsGuideV.type == 1) {
                    p.setTitle(SiteDatabase.getSiteNfrById(idList.get(item)));
                    p.setLabel(SiteDatabase.getSiteNitById(idList.get(item)));
                    p.setSubDescription(idList.get(item));

                }
                if (JsGuideV.type == 2) {
                    p.setTitle(SiteDatabase.getRestaurantNfrById2(idList.get(item)));
                    p.setSubDescription((SiteDatabase.getRestaurantPrixStarsById(idList.get(item))));
                }
                if (JsGuideV.type == 3) {     //  tour
                    p.setTitle(SiteDatabase.getSiteNfrById(idList.get(item)));
                    p.setLabel(SiteDatabase.getSiteNitById(idList.get(item)));
                    p.setSubDescription(idList.get(item));
                }

                if (JsGuideV.type == 4) {                            // shops
                    p.setTitle(SiteDatabase.getShopNfrById(idList.get(item)));
                    p.setSubDescription((SiteDatabase.getShopPrixStarsByNfr(idList.get(item))));
                }
                if ((JsGuideV.type == 5) && (JsGuideV.choice == 3)) {                            // WC
                    p.setTitle("WC");
                }
                if ((JsGuideV.type == 5) && (JsGuideV.choice == 4)) {                            // metro
                    p.setTitle("Metro");
                }
                if ((JsGuideV.type == 5) && (JsGuideV.choice == 6)) {                            // Favorites
                    p.setTitle(SiteDatabase.getFavoriteNfrById(idList.get(item)));
                }
                if (JsGuideV.type == 11) {
                    p.setTitle(SiteDatabase.getFavoriteNfrById(idList.get(item)));
                }

                // Sites and tours name their icon from the city prefix followed by the site's nop,
                // restaurants and shops from ic_ followed by their type; _ico is appended when the
                // drawable is looked up.
                if (JsGuideV.type == 1) {
                    String ob = SiteDatabase.getSiteNopById(idList.get(item));
                    iconNumber = SiteDatabase.getSitePrefByNop(ob);
                    iconName = JsGuideV.cityPrefixes[JsGuideV.cityIndex]+ob;
                }
                if (JsGuideV.type == 2) {
                    iconName = "ic_" + SiteDatabase.getRestaurantTypeById(idList.get(item));
                    iconNumber = SiteDatabase.getRestaurantPrefById(idList.get(item));

                }
                if (JsGuideV.type == 3) {  // tour
                        String ob = SiteDatabase.getSiteNopById(idList.get(item));
                        iconNumber = SiteDatabase.getSitePrefByNop(ob);
                        iconName = JsGuideV.cityPrefixes[JsGuideV.cityIndex]+ob;
                    }

                if (JsGuideV.type == 4) {
                    iconName = "ic_" + SiteDatabase.getShopTypeById(idList.get(item));
                    iconNumber = SiteDatabase.getShopPrefById(idList.get(item));
                }
                if ((JsGuideV.type == 5) && (JsGuideV.choice == 3)) {
                    iconName = "toilets";
                }
                if ((JsGuideV.type == 5) && (JsGuideV.choice == 4)) {
                    iconName = "metro";
                }
                if ((JsGuideV.type == 5) && (JsGuideV.choice == 6)) {
                    iconName = "favoriteplace32";
                }

                if (JsGuideV.type == 7) {
                    iconName = "map50_ico";
                }

                if (JsGuideV.type == 11) {
                    iconName = "favoriteplace32";
                }

                // Spaces are removed because Android drawable names cannot contain them; iconName
                // starts null, so one of the branches above must have set it.
                iconName = iconName.replace(" ", "");

                // The layer picks the look: 1 and 2 yellow nodes, 3 a position pin, 4 and 5 green
                // and red flags, 6 orange, 7 red, 8 green, 9 a bare node, 10 red, 11 and 12 the
                // favourite icon. Layers 1, 4, 9, 10, 11 and 12 centre the map, so with several
                // ids the last one wins.
                switch (layer) {
                    case "1":
                        if(iconNumber == 1) {
                            p.setIcon(getResources().getDrawable(R.drawable.marker_node_yellow));
                        } else {
                            p.setIcon(getResources().getDrawable(R.drawable.marker_node_yellow_pref));
                        }

                        // Each site needs a drawable named iconName_ico: getIdentifier returns 0
                        // for a missing name, and getDrawable(0) throws
                        // Resources.NotFoundException.
                        int w = getResources().getIdentifier(iconName + "_ico", "drawable", "com.js.guide.venice2");
                        Drawable iconMe = getResources().getDrawable(
                                w);
                        p.setImage(iconMe);


                        p.showInfoWindow();
                        mapController.setCenter(poiPos);
                        break;

                    case "2":
                        Log.d("JS", "MapFragment_Metro_style case 2_");
                        if(iconNumber == 1) {
                            p.setIcon(getResources().getDrawable(R.drawable.marker_node_yellow));
                        } else {
                            p.setIcon(getResources().getDrawable(R.drawable.marker_node_yellow_pref));
                        }

                        int ww = getResources().getIdentifier(iconName + "_ico", "drawable","com.js.guide.venice2");

                        Drawable mIcon = getResources().getDrawable(ww);
                        p.setImage(mIcon);

                    break;

                    case "3":
                        // Shows the fix state: red or green by choiceCode when not following,
                        // null_pin while following.
                        if (!JsGuideV.choiceCode & (JsGuideV.mapAdjust == 0)) {
                            p.setIcon(getResources().getDrawable(R.drawable.me_red));
                        }
                        if (JsGuideV.choiceCode & (JsGuideV.mapAdjust == 0)) {
                            p.setIcon(getResources().getDrawable(R.drawable.me_green));
                        }
                        if(JsGuideV.mapAdjust == 1) {
                            p.setIcon(getResources().getDrawable(R.drawable.null_pin));
                        }
                        Log.d("JS", "MapFragment_marker_me_" + JsGuideV.choiceCode + "_______" + JsGuideV.mapAdjust);

                    break;

                    case "4":
                        int p4 = getResources().getIdentifier(iconName + "_ico", "drawable", "com.js.guide.venice2");
                        Drawable myarrow = getResources().getDrawable(p4);
                        p.setImage(myarrow);
                        p.setIcon(getResources().getDrawable(R.drawable.green_flag));
                        mapController.setCenter(poiPos);
                        break;

                    case "5":   // click on Nodes
                        int p5 = getResources().getIdentifier(iconName + "_ico", "drawable", "com.js.guide.venice2");
                        Drawable mma = getResources().getDrawable(p5);
                        p.setImage(mma);
                        p.setIcon(getResources().getDrawable(R.drawable.red_flag));
                        break;

                    case "6":
                        if(iconNumber == 1) {
                            p.setIcon(getResources().getDrawable(R.drawable.marker_node_orange));
                        } else {
                            p.setIcon(getResources().getDrawable(R.drawable.marker_node_orange_pref));
                        }
                        int p6 = getResources().getIdentifier(iconName + "_ico", "drawable", "com.js.guide.venice2");
                        Drawable myIcon5 = getResources().getDrawable(p6);
                        p.setImage(myIcon5);
                        break;

                    case "7":
                        if(iconNumber == 1) {
                            p.setIcon(getResources().getDrawable(R.drawable.marker_node_red));
                        } else {
                            p.setIcon(getResources().getDrawable(R.drawable.marker_node_red_pref));
                        }
                        int p7 = getResources().getIdentifier(iconName + "_ico", "drawable", "com.js.guide.venice2");
                        Drawable myIcon6 = getResources().getDrawable(p7);
                        p.setImage(myIcon6);
                        break;

                    case "8":
                        if(iconNumber == 1) {
                            p.setIcon(getResources().getDrawable(R.drawable.marker_node_green));
                        } else {
                            p.setIcon(getResources().getDrawable(R.drawable.marker_node_green_pref));
                        }

                        int p8 = getResources().getIdentifier(iconName + "_ico", "drawable", "com.js.guide.venice2");
                        Drawable myIcon6a = getResources().getDrawable(p8);
                        p.setImage(myIcon6a);
                        break;

                    case "9":    // main map
                        mapController.setCenter(poiPos);
                        p.setIcon(getResources().getDrawable(R.drawable.marker_node_null));
                        Resources resources = getResources();
                        String iconFile = iconName + "_ico";
                        // Type 7 uses the map50_ico drawable instead and also animates to the POI.
                        if(JsGuideV.type == 7){
                            mapController.setCenter(poiPos);
                            mapController.animateTo(poiPos);
                            iconFile = "map50_ico";
                        }
                        int s9 = resources.getIdentifier(iconFile, "drawable", "com.js.guide.venice2");
                        Drawable myIcon7 = getResources().getDrawable(s9);
                            p.setImage(myIcon7);

                    p.showInfoWindow();
                    break;

                    case "10":
                        mapController.setCenter(poiPos);
                        if(iconNumber == 1) {
                            p.setIcon(getResources().getDrawable(R.drawable.marker_node_red));
                        } else {
                            p.setIcon(getResources().getDrawable(R.drawable.marker_node_red_pref));
                        }

                        int s10 = getResources().getIdentifier(iconName + "_ico", "drawable", "com.js.guide.venice2");
                        Drawable myIcon10 = getResources().getDrawable(s10);
                        p.setImage(myIcon10);
                        p.showInfoWindow();
                        break;


                    case "11":

                        mapController.setCenter(poiPos);
                        p.setIcon(getResources().getDrawable(R.drawable.ic_favorite_ico_30));

                        break;

                    case "12":


                        mapController.setCenter(poiPos);
                        p.setIcon(getResources().getDrawable(R.drawable.ic_favorite_ico_30));

                        break;

                    default:
                        break;

                }
                mapView.getOverlays().add(p);
                break;

            // Restaurants read their own table; the bubble window is used only on the restaurant
            // screen (type 2) and the plain one elsewhere. ic_restau_ico is the base icon, and the
            // subtype drawable goes into the image.
            case "2":
                if (idList.get(item).equals("")) {
                    break;
                }
                int restauId = Integer.parseInt(idList.get(item));
                poiLam = SiteDatabase.getRestaurantLocationById(restauId);
                poiPos = new GeoPoint(poiLam[0], poiLam[1]);
                Log.d("JS", "makeLayer__03____lat___" + poiLam[0] + "__long__" + poiLam[1]);
                p.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                p.setPosition(poiPos);
                p.setInfoWindow(new PlainInfoWindow(mapView));
                if ((JsGuideV.type == 2)) {
                    p.setInfoWindow(new BubbleInfoWindow(mapView));
                }
                p.setTitle(SiteDatabase.getRestaurantNfrById2(idList.get(item)));
                p.setSubDescription(idList.get(item));
                p.setSnippet((SiteDatabase.getRestaurantPrixStarsById(idList.get(item))));
                iconName = "ic_" + SiteDatabase.getRestaurantTypeById(idList.get(item));
                iconName = iconName.replace(" ", "");
                p.setIcon(getResources().getDrawable(R.drawable.ic_restau_ico));
                int p2;
                try {
                    p2 = getResources().getIdentifier(iconName + "_ico", "drawable", "com.js.guide.venice2");
                } catch (Exception e) {
                    e.printStackTrace();
                    p2 = 0;
                }
                Drawable myIcon2 = getResources().getDrawable(p2);
                p.setImage(myIcon2);
                // Layer 2 marks the selected restaurant, so only that one opens its info window.
                if (layer.equals("2")) {
                    p.showInfoWindow();
                }
                mapView.getOverlays().add(p);
                break;

            // The id names an asset kml<id>, which is copied into app files first; the document is
            // then parsed, written back to the same file and parsed again, and the second result
            // is the one logged.
            case "3":       // kml maps
                if (idList.get(item).equals("")) {
                    break;
                }

                Log.d("JS", "makeLayer__init_333333___kml________33333333333_" + idList.get(item));

                String kml = "kml" + idList.get(item);
                Log.d("JS", "MapActivity__kml__________" + kml);
                copyKmlFromAssets(kml);


                KmlDocument kmlProvider = new KmlDocument();
                File sourceKML = kmlProvider.getDefaultPathForAndroid(kml);
                Log.d("JS", "MapActivity__kml__________" + sourceKML + "_" + kml);

                kmlProvider.parseKMLFile(sourceKML);
                kmlProvider.saveAsKML(sourceKML);

                boolean isloaded = kmlProvider.parseKMLFile(sourceKML);
                Log.d("JS", "MapActivity___4___" + isloaded);

                Style kmlStyle = null;
                // Layers 1 to 5 use the pin bitmap with their own line colour, line width and
                // polygon colour; any other layer passes a null style to buildOverlay.
                switch (layer) {
                    case "1":
                        Bitmap icon = ((BitmapDrawable) getResources().getDrawable(
                                R.drawable.pin)).getBitmap();
                        kmlStyle = new Style(icon, -2147483393, 10f, -16777216);
                        Log.d("JS", "MapActivity___uuuuuuuuuuuuuuuuuuuuuuuuuuu4___" + isloaded);

                        break;

                    case "2":
                        Bitmap icon5 = ((BitmapDrawable) getResources().getDrawable(
                                R.drawable.pin)).getBitmap();
                        kmlStyle = new Style(icon5, -2146430721, 7f, -16711936);
                        break;

                    case "3":
                        Bitmap icon3 = ((BitmapDrawable) getResources().getDrawable(
                                R.drawable.pin)).getBitmap();
                        kmlStyle = new Style(icon3, -2130771968, 7f, -2130767856);
                        break;

                    case "4":
                        Bitmap icon6 = ((BitmapDrawable) getResources().getDrawable(
                                R.drawable.pin)).getBitmap();
                        kmlStyle = new Style(icon6, -2130771968, 7f, -2130767856);
                        break;

                    case "5":
                        Bitmap icon7 = ((BitmapDrawable) getResources().getDrawable(
                                R.drawable.pin)).getBitmap();
                        kmlStyle = new Style(icon7, -2130771968, 7f, -2130767856);
                        break;

                    default:
                        break;
                }

                // The whole KML tree becomes one FolderOverlay added to the map.
                FolderOverlay kmlOverlay = (FolderOverlay) kmlProvider.mKmlRoot.buildOverlay(mapView, kmlStyle, null, kmlProvider);
                mapView.getOverlays().add(kmlOverlay);
                break;


            // Shops follow the restaurant pattern with their own table, ic_shop_ico_30 as base
            // icon and the bubble window only on the shop screen (type 4).
            case "4":
                if (idList.get(item).equals("")) {
                    break;
                }
                int shopId = Integer.parseInt(idList.get(item));
                poiLam = SiteDatabase.getShopLocationById(shopId);
                poiPos = new GeoPoint(poiLam[0], poiLam[1]);
                Log.d("JS", "makeLayer__03____lat___" + poiLam[0] + "__long__" + poiLam[1]);
                p.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                p.setPosition(poiPos);
                p.setInfoWindow(new PlainInfoWindow(mapView));

                if ((JsGuideV.type == 4)) {
                    p.setInfoWindow(new BubbleInfoWindow(mapView));
                }
                p.setTitle(SiteDatabase.getShopNfrById(idList.get(item)));
                p.setSubDescription(idList.get(item));
                p.setSnippet(SiteDatabase.getShopPrixStarsByNfr(idList.get(item)));

                iconName = "ic_" + SiteDatabase.getShopTypeById(idList.get(item));
                iconName = iconName.replace(" ", "");
                p.setIcon(getResources().getDrawable(R.drawable.ic_shop_ico_30));
                // A missing subtype drawable makes getDrawable throw Resources.NotFoundException,
                // caught here, so the shop keeps only its base icon.
                try {
                    int p4 = getResources().getIdentifier(iconName + "_ico", "drawable", "com.js.guide.venice2");
                    Drawable myIcon4 = getResources().getDrawable(p4);
                    p.setImage(myIcon4);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();

                }

                if (layer.equals("2")) {
                    p.showInfoWindow();
                }
                mapView.getOverlays().add(p);
                break;


            // ********* Metro **********
            case "5":
               if (idList.get(item).equals("")) {
                    break;
               }

               Log.d("JS", "makeLayer__init_222222222_metro_222222222222222_" + idList.get(item));

               int metroId = Integer.parseInt(idList.get(item));

                poiLam = PoiDatabase.getMetroLocationById(metroId);
                poiPos = new GeoPoint(poiLam[0], poiLam[1]);
                Log.d("JS", "makeLayer__metro____lat___" + poiLam[0] + "__long__" + poiLam[1]);

                p.setInfoWindow(new PlainInfoWindow(mapView));
                p.setPosition(poiPos);

                // Station icon by city: city 1 uses the vapo icon, city 5 a tram icon for lines
                // starting with T, city 4 a toilets variant when getMetroNfrById returns "1", and
                // the other cities the metro icon.
                if (JsGuideV.cityIndex != 1) {
                    p.setIcon(getResources().getDrawable(R.drawable.metro_station_ico_30));
                    if((JsGuideV.cityIndex == 5 ) && PoiDatabase.getMetroLineById(String.valueOf(metroId)).startsWith("T")) {
                        p.setIcon(getResources().getDrawable(R.drawable.tram_station_ico_30));
                    }
                    if((JsGuideV.cityIndex == 4) && PoiDatabase.getMetroNfrById(String.valueOf(metroId)).equals("1")) {
                        p.setIcon(getResources().getDrawable(R.drawable.ic_metro_toilets_ico));
                    }
                } else {
                    p.setIcon(getResources().getDrawable(R.drawable.vapo_station_ico_30));
                }
                // Each metro marker lowers metroCountdown by one, stopping at 0.
                if (JsGuideV.metroCountdown != 0) {
                    JsGuideV.metroCountdown--;
                }
                // Every station gets the metro_ico drawable as its image.
                int q = getResources().getIdentifier("metro" + "_ico", "drawable", "com.js.guide.venice2");
                Drawable mmm = getResources().getDrawable(q);
                p.setImage(mmm);

                p.setTitle(PoiDatabase.getMetroNameById((idList.get(item))));

                // Only cities 5 and 1 show the line as sub-description.
                if (JsGuideV.cityIndex == 5 || JsGuideV.cityIndex == 1) {
                    p.setSubDescription(PoiDatabase.getMetroLineById(String.valueOf(metroId)));
                }


               Log.d("JS", "MapFragment_Metro_style case 2_" + metroStyleCount + "_____" + idList.get(item) + "____"
                       +  PoiDatabase.getMetroNameById((idList.get(item))));

               mapView.getOverlays().add(p);
               iconName = "metro";

               break;



// *********        WC        *********
            case "6":
                // Toilets keep the default anchor and show WC as title, except in cities 6 and 1,
                // where the toilet's name is used.
                if (idList.get(item).equals("")) {
                    break;
                }
                Log.d("JS", "makeLayer__init_8888_toilets_88888888_" + idList.get(item));

                int toiletUid = Integer.parseInt(idList.get(item));

                poiLam = PoiDatabase.getToiletLocationById(toiletUid);
                p.setPosition(new GeoPoint(poiLam[0], poiLam[1]));

                Log.d("JS", "makeLayer__toilets____lat___" + poiLam[0] + "__long__" + poiLam[1]);
                p.setImage(getResources().getDrawable(R.drawable.ic_toilets_ico_30));

                p.setInfoWindow(new PlainInfoWindow(mapView));

                p.setTitle("WC");
                if( (JsGuideV.cityIndex == 6) || (JsGuideV.cityIndex == 1)) {
                    p.setTitle(PoiDatabase.getToiletNameById(idList.get(item)));
                }

                p.setIcon(getResources().getDrawable(R.drawable.ic_toilets_ico_30));

                mapView.getOverlays().add(p);

                break;

// *********        Fav         ********* user favorites markers  ******
            case "8":

                // Favourites show their name as title and, when labels are enabled, as the red
                // text under the icon.
                if (idList.get(item).equals("")) {
                    break;
                }
                Log.d("JS", "makeLayer__init_8888_favorite_88888888_" + idList.get(item));

                int favUid = Integer.parseInt(idList.get(item));

                poiLam = SiteDatabase.getFavoriteLocationById(favUid);
                p.setPosition(new GeoPoint(poiLam[0], poiLam[1]));

                Log.d("JS", "makeLayer__favs____lat___" + poiLam[0] + "__long__" + poiLam[1]);
                p.setImage(getResources().getDrawable(R.drawable.ic_favorite_ico_30));

                p.setInfoWindow(new PlainInfoWindow(mapView));

                p.setTitle(SiteDatabase.getFavoriteNfrById(idList.get(item)));
                p.setLabel(SiteDatabase.getFavoriteNfrById(idList.get(item)));
                p.setIcon(getResources().getDrawable(R.drawable.ic_favorite_ico_30));

                mapView.getOverlays().add(p);

                break;

            default:
                break;

        }
    }

    // Clearing here is part of the contract with the plan loop in setupMap, which reuses the same
    // list for the next group.
    idList.clear();
    return mapView;

}


/**
 * Marker that draws a red text label under its icon. The label is replaced only while
 * JsGuideV.mapPoiLabel is set.
 */
public class  LabelledMarker extends Marker {
    /**
     * Paint for the label text; the constructor sets size 40 and setLabel rebuilds it at 30 or 35.
     */
    Paint labelPaint = null;
    String labelText = null;


    /**
     * aText becomes the label; addMarkers passes a single space, so without setLabel the drawn
     * text is blank.
     */
    public LabelledMarker(MapView mapView, String aText) {
        super(mapView);
        labelText = aText;

        labelPaint = new Paint();
        labelPaint.setColor(Color.RED);
        labelPaint.setTextSize(40);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * mPositionPixels is filled by Marker.draw, so the text is drawn after super.draw, centred on
     * the marker and 50 pixels lower.
     */
    public void drawLabel(Canvas canvas, MapView map) {
        super.draw(canvas, map,false);
        // draw the label under the marker
            canvas.drawText(
                    labelText, mPositionPixels.x-0, mPositionPixels.y+50, labelPaint);
    }

    /**
     * Changes nothing unless JsGuideV.mapPoiLabel is set. The text goes through
     * ContentFragment2.normalizeText, and if that throws the raw label is kept; densityLevel 1
     * gets size 30, any other value 35.
     */
    public void setLabel(String label) {
        if(JsGuideV.mapPoiLabel){
            try {
                label = ContentFragment2.normalizeText(label);
                labelText = label;
            } catch (Exception e) {
                e.printStackTrace();

                labelText = label;
            }
            labelPaint = new Paint();
            labelPaint.setColor(Color.RED);
            if(JsGuideV.densityLevel == 1) {
                labelPaint.setTextSize(30);
            } else {
                labelPaint.setTextSize(35);
            }
            labelPaint.setAntiAlias(true);
            labelPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    /**
     * Every draw pass, with or without shadow, goes through drawLabel, which draws the marker
     * without shadow and then the text.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        drawLabel(canvas, mapView);
    }
}


/**
 * Min and max zoom for offline and cycling maps. City 1 gives 12–17, or 12–16 for sites above 162
 * and tours 14 and 16 to 19; cities 2, 3 and 4 give 12–16; city 5 gives 12–16, or 12 up to the
 * tour's stored zoom; city 6 gives 12–17. Example: a city 5 tour with stored zoom 15 gives {12,
 * 15}.
 */
public static int[] getZoomLimits(){

   // The empty default has no index 1, so callers reading [1] need one of the listed cities.
   int[] zoomLimits = {};

    if (JsGuideV.cityIndex == 1){
        zoomLimits = new int[]{12, 17};
        try{
            if ((JsGuideV.type == 1) & ((JsGuideV.siteId > 162) )) {zoomLimits = new int[]{12, 16};}
            if ((JsGuideV.type == 3) & ((JsGuideV.tourId == 14) | (JsGuideV.tourId == 16) | (JsGuideV.tourId == 17) |
                    (JsGuideV.tourId == 18) | (JsGuideV.tourId == 19))) {zoomLimits = new int[]{12, 16};}
            }
        catch (Exception e) { e.printStackTrace(); }


        }
    if (JsGuideV.cityIndex == 2) {
        zoomLimits = new int[]{12, 16};
    }
    if (JsGuideV.cityIndex == 3) {
        zoomLimits = new int[]{12, 16};
    }
    if (JsGuideV.cityIndex == 4) {
        zoomLimits = new int[]{12, 16};
    }
    if (JsGuideV.cityIndex == 5) {
        zoomLimits = new int[]{12, 16};
        // getTourZoomById is read twice; a stored 16 keeps the default pair.
        if ((JsGuideV.type == 3) &  (SiteDatabase.getTourZoomById(JsGuideV.tourId) != 16)) {
            zoomLimits = new int[]{12, SiteDatabase.getTourZoomById(JsGuideV.tourId)};
        }
    }

    if (JsGuideV.cityIndex == 6) {
        zoomLimits = new int[]{12, 17};
    }
    return zoomLimits;
    }


/**
 * Returns null: this class lists no tile sources, and the stream, ignore, init and close methods
 * below return at once.
 */
@Override
public Set<String> getTileSources() {
        return null;
        }

@Override
public InputStream getInputStream(ITileSource tileSource, long pMapTileIndex) {
        return null;
        }

@Override
public void setIgnoreTileSource(boolean ignore) {
        return;
        }

@Override
public void init(File file) {
        return;

        }

@Override
public void close() {
        return;
        }

    /**
     * XYTileSource whose online URLs always name PNG files, whatever ending it was built with.
     */
    public class PngXYTileSource extends XYTileSource {
    public PngXYTileSource(final String pName, final int pZoomMinLevel, final int pZoomMaxLevel, final int pTileSizePixels, final String pImageFilenameEnding, final String[] pBaseUrl, final String pCopyright) {
    super(pName, pZoomMinLevel, pZoomMaxLevel, pTileSizePixels, pImageFilenameEnding, pBaseUrl, pCopyright);
    }
    // online tiles are always requested as png
    @Override
    public String getTileURLString(final long pMapTileIndex) {

    // A base URL containing https gets .png, any other keeps the configured ending. Example: zoom
    // 16, x 34810, y 23420 on the OpenStreetMap base gives <base>16/34810/23420.png even for a jpg
    // source.
    if(getBaseUrl().contains("https")){
    return getBaseUrl()
        + MapTileIndex.getZoom(pMapTileIndex)
        + "/" + MapTileIndex.getX(pMapTileIndex)
        + "/" + MapTileIndex.getY(pMapTileIndex)
        + ".png";
        }
        return getBaseUrl()
    + MapTileIndex.getZoom(pMapTileIndex)
    + "/" + MapTileIndex.getX(pMapTileIndex)
    + "/" + MapTileIndex.getY(pMapTileIndex)
    + mImageFilenameEnding;
    }
    }



/**
 * Copies the asset named kml into files/kml so KmlDocument can parse it from a file path.
 */
public void copyKmlFromAssets(String kml) {

    appContext = MyApplication.getAppContext();
    File imagePath = getImageFolder("kml");
    File asset = new File(imagePath, kml);
    Log.d("JS", "uploadInDefaultPath___" + asset);
    InputStream myInput = null;
    FileOutputStream myOutput = null;
    // The target file is opened, and truncated, before the asset; if the asset cannot be opened,
    // myInput stays null and read throws NullPointerException, which the IOException catch does
    // not cover.
    try {
        myOutput = new FileOutputStream(asset);
    } catch (FileNotFoundException e) {
        e.printStackTrace();
    }
    try {
        myInput = getActivity().getAssets().open(kml);
    } catch (IOException e) {
        e.printStackTrace();
    }
    // Copies in 1 KB chunks until read returns no more bytes; the streams are closed only when the
    // copy finishes without an IOException.
    byte[] buffer = new byte[1024];
    int length;
    try {
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myInput.close();
        myOutput.close();
    } catch (IOException e) {
        e.printStackTrace();

    }
    Log.d("JS", "DisplayMap___fin de transfert_KML__" + asset);
}

    /**
     * From API 19, LOCATION_MODE 0 means off, and a missing setting leaves 0 and counts as off.
     * Earlier versions count location as on when the allowed-providers list is non-empty.
     */
    private static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            Log.d("JS","JsGuideV_is location enabled____if______0");
            return locationMode != 0;

        } else  {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            Log.d("JS","JsGuideV_is location enabled____else______" + !TextUtils.isEmpty(locationProviders));
            return !TextUtils.isEmpty(locationProviders);
        }


    }


    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated (savedInstanceState);
    }

@Override
public void onResume() {
        super.onResume();
        }

@Override
public void onPause() {
        super.onPause();
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // permitAll lifts StrictMode checks on this thread, so disk and network work done on it,
        // such as database and asset access, is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Log.d("JS", "MapFragment___0_");
        // Inflated without a parent, so the root layout parameters of map_frag are ignored;
        // setupMap finds the map view inside this view.
        rootView = inflater.inflate(R.layout.map_frag, null);
        return rootView;

        }
}
