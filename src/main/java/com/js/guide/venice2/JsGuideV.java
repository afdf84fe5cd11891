/*
 * Runs the guide's main screen. At startup, in portrait only, it loads saved preferences and
 * per-city values into static fields, checks the local databases, reads the last stored remote
 * config and starts a fresh fetch, settles the device ID and the user's level, asks for location
 * access and shows the main menu fragment. Picking a main menu entry sets the content type and
 * opens the second-level menu, the map, billing or a version dialog. Picking an option there looks
 * up the choice for the current city and type and starts the matching screen. Most navigation
 * state lives in public static fields that other screens can read and write, and type, choice and
 * step are also saved to the default SharedPreferences under "type", "choix" and "etape". The
 * device ID has to be settled before calculateLevel runs, because that method takes substrings of
 * it.
 */
package com.js.guide.venice2;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import androidx.core.content.ContextCompat;
import app.database.PoiDatabase;
import app.database.PreferenceWriter;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.io.FileUtils;

/**
 * Main activity of the guide.
 *
 * Hosts the menu fragments, manages app-level preferences, the app level,
 * location permission requests, and menu/option navigation.
 */
public class JsGuideV extends FragmentActivity
        implements SitesListFragment.OnSiteSelectedListener,
                   SecondMenuFragment.ItemSelectionListener,
                   TextToSpeech.OnInitListener {

    /**
     * onBackPressed compares this with 1: at 1 the back key adds a new main menu fragment, and at
     * any other value it opens the exit dialog. This class never assigns it.
     */
    public static int tourFragmentShown = 0;
    public static int backStackDepth = 0;
    /**
     * When false, onSiteSelected handles all nine main menu positions and onPrepareOptionsMenu
     * drops the title toggle item. When true, only positions 0 to 4 react, and the second menu
     * replaces the whole content area. This class never assigns it.
     */
    static boolean titlesEnabled = false;
    public static boolean choiceCode = false;
    /**
     * Set true when writing the version numbers into the user record succeeds or when the site
     * probe in onCreate reads back. A failed version write sets it false, which makes onCreate run
     * initDatabases before the probe.
     */
    public static boolean dbReady = true;
    public static boolean updatesChecked = false;

    /**
     * 0 while the activity runs: onCreate clears it, and onDestroy and the stop-app menu item set
     * it to 1 just before the process ends.
     */
    public static int appClosing = 0;
    public static int defaultPageSize = 5;
    public static int defaultLimit = 5;
    public static int cachedCount = 0;
    public static int extraCount = 0;
    public static int listCount = 0;
    public static int iconSize = 16;
    public static int pagingOffset = 0;
    /**
     * Mirrors the 'paging' preference, which onCreate raises by one on each portrait start.
     */
    public static int pagingCount2 = 0;
    public static int pendingCount = 0;
    public static int queuedCount = 0;
    /**
     * Mirrors the 'paging_districts' preference; onItemSelected reloads it and raises it by one on
     * every sites pick.
     */
    public static int pagingDistricts = 0;
    /**
     * Counts the district hint toasts shown in this process; onItemSelected stops showing them
     * once this passes 2.
     */
    public static int districtPagingRetries = 0;
    public static int taskCount = 0;
    public static int updateCount = 0;
    public static int appLevel2 = 0;
    public static int ttsRate = 0;
    public static int defaultTtsCurrent = 0;
    /**
     * Voice setting loaded from 'tts_current' at startup, falling back to defaultTtsCurrent;
     * onInit stores that default back after an engine failure.
     */
    public static int ttsCurrent = 0;
    public static int zeroFlag = 0;

    public static String[] siteNames;
    public static String[] tourNames;
    public static int warningShareCount = 0;
    public static String[] shopNames;
    public static int warningWebCount = 0;
    /**
     * onCreate replaces this with a new empty list on each portrait start.
     */
    public static ArrayList<String> pendingNames = null;
    public static int warningPressAgainCount = 0;
    public static int startCount = 2;
    public static List<String> allSitesList = null;
    public static int mapWarningCount = 0;
    public static int sitesIndex = 0;
    static int initialFlag = 1;
    public static int filterIndex = 0;
    public static int extraTypeCount = 0;
    public static int noInstallCount;
    public static int restartFlag;
    public static String startCode = "0";
    public static int firstRunFlag;
    static String levelLabel = "Version Plus - Trial";
    /**
     * Holds 0, 1, 2 or 3; getVersionLabel shows 0 as free, 1 as trial, and 2 and 3 as Plus.
     * calculateLevel settles it at startup and writes it both to the 'niveauApp' preference and to
     * the univeau column of user record 1; onSiteSelected reloads it from user field 10.
     */
    public static int appLevel;
    /**
     * Set to 1 when writing the versions into the user record fails at startup; this class never
     * clears it.
     */
    public static int dbErrorFlag;
    /**
     * Holds the system Android ID or, when that is missing or shorter than eight characters, the
     * ID stored in user record 1. onSiteSelected takes its first seven characters and
     * calculateLevel its first three, so it needs at least seven characters by the time they run.
     */
    public static String deviceId;
    public static int displayMode;
    public static int zoneCount;
    public static int maxResults = 10;
    public static String[] chainLabels = new String[]{"Off", "Net", "GPS"};
    public static int historyIndex = 0;
    public static int lastSearchIndex = 0;
    public static int locationSource = 0;
    public static int previousLocationSource = 0;
    /**
     * Column used in every seven-entry per-city array below and in each row of the choice and
     * language tables; the default is 1. The name, currency and image arrays hold an empty entry
     * at index 0, so their filled columns are 1 to 6.
     */
    public static int cityIndex = 1;
    public static String[] cityPrefixes = new String[]{"", "v_", "p_", "n_", "l_", "r_", "f_"};
    public static int maxTce = 9999;
    /**
     * Appended to remote config keys in fetchRemoteConfig: with cityIndex 1 the price key becomes
     * 'plus_price_v' and the ads key 'ads_v'.
     */
    public static String[] citySuffixes = new String[]{"", "_v", "_p", "_n", "_l", "_r", "_f"};
    public static int minLevel = 1;
    public static int mapMode = 0;
    /**
     * onCreate copies the entry at cityIndex into currencySymbol; with the default index 1 that is
     * the euro sign, replacing the '$' initial value.
     */
    public static String[] cityCurrencies = new String[]{"", "€", "€", "$", "£", "€", "€"};
    public static int defaultMode = 1;
    public static int[] zoomLevelsA = new int[]{16, 17, 16, 15, 16, 15, 16};
    public static int compassEnabled = 0;
    public static int[] zoomLevelsB = new int[]{16, 17, 16, 15, 16, 15, 16};

    public static int photoMode = 0;
    public static String[] cityImageNames = new String[]{"", "piazzasanmarco", "toureiffel", "centralpark", "trafalgarsquare", "piazzasanpietro", "palazzovecchio"};
    public static int compassRunning = 0;
    /**
     * The latitude and longitude arrays come in three pairs (plain, Alt and B), each indexed by
     * cityIndex. onCreate copies them into currentLat/Lng, startLat/Lng and mapLat/Lng.
     */
    public static double[] cityLatitudes = new double[]{51.50732, 45.436727, 48.851066, 40.758879, 51.50732, 41.902222, 43.771544};
    public static int routeMode = 0;
    public static double[] cityLongitudes = new double[]{51.50732, 12.336377, 2.334422, -73.98512, -0.12755, 12.456389, 11.253995};
    public static int searchMode = 0;
    public static double[] cityLatitudesAlt = new double[]{51.50732, 45.436727, 48.851066, 40.758879, 51.50732, 41.902222, 43.771544};
    public static int mapOpened = 0;
    public static double[] cityLongitudesAlt = new double[]{51.50732, 12.336377, 2.334422, -73.98512, -0.12755, 12.456389, 11.253995};
    public static int userMode = 0;
    public static double[] cityLatitudesB = new double[]{51.50732, 45.436727, 48.851066, 40.758879, 51.50732, 41.902222, 43.771544};
    public static int voiceMode = 0;
    public static double[] cityLongitudesB = new double[]{51.50732, 12.336377, 2.334422, -73.98512, -0.12755, 12.456389, 11.253995};
    public static float zoomLevel = 0.0f;
    /**
     * onCreate copies the five radius arrays A to E, at cityIndex, into radiusF to radiusJ in that
     * order. With cityIndex 1, radiusF becomes 400 and radiusH becomes 800.
     */
    public static int[] radiusA = new int[]{1000, 400, 1000, 800, 1000, 800, 800};
    /**
     * Holds one flag per favorites type, indexed by the type number 1 to 5 that restorePrefByNop
     * uses. A 1 lets that type be restored once, after which the method sets the flag to 0. Index
     * 0 starts at 0, and the restore loop in onCreate never reaches it.
     */
    public static int[] pendingRestoreFlags = {0, 1, 1, 1, 1, 1};
    public static int[] radiusB = new int[]{1000, 400, 1000, 800, 1000, 800, 800};
    /**
     * Holds keys handed one by one to SiteDatabase by restorePrefByNop: sitePrefs for type 1,
     * restPrefs for 2, tourPrefs for 3 (parsed as integers) and shopPrefs for 4.
     */
    public static ArrayList<String> sitePrefs = new ArrayList<>();
    public static int[] radiusC = new int[]{1000, 800, 1500, 1500, 1500, 1500, 1000};
    public static ArrayList<String> restPrefs = new ArrayList<>();
    public static int[] radiusD = new int[]{1000, 400, 1000, 1000, 1000, 1000, 800};
    public static ArrayList<String> tourPrefs = new ArrayList<>();
    public static int[] radiusE = new int[]{1000, 500, 500, 500, 1000, 1000, 500};
    public static ArrayList<String> shopPrefs = new ArrayList<>();
    public static double currentLat = 51.50732;
    /**
     * Content type of the current screen. onSiteSelected sets it from the main menu position,
     * onItemSelected switches on 1 to 6 to pick the activity, and lookupChoice uses it as a
     * choice-matrix row, so there it must stay within 0 to 6. It forms the hundreds part of tce
     * and is saved under 'type'.
     */
    public static int type = 1;
    public static double currentLng = -0.12755;
    /**
     * Option chosen within the type, set by lookupChoice and saved under 'choix'. Values 7, 11, 16
     * and 18 take the special branch of onItemSelected, and so does 0 when the type has no
     * favorites rows.
     */
    public static int choice = 1;
    public static double startLat = 51.50732;
    /**
     * Step within a flow, reset to 0 on each menu pick and saved under 'etape'; it forms the units
     * part of tce.
     */
    public static int step = 0;
    public static double startLng = -0.12755;
    public static int siteId = 1;
    public static double mapLat = 51.50732;
    public static int tourId = 1;
    public static double mapLng = -0.12755;
    public static int quartierId = 0;
    public static int radiusF = 1000;
    public static String language = "en";
    public static int radiusG = 1000;
    public static int retryCount = 0;
    public static int radiusH = 1500;
    /**
     * Last value built by computeTceCode. onItemSelected compares it with 110 (type 1, choice 1,
     * step 0) to decide whether to show the district paging toast.
     */
    public static int tce = 0;
    public static int radiusI = 1000;
    public static int levelIndex = 0;
    public static int radiusJ = 1000;
    public static int[][] districtCounts = new int[][]{{0, 0, 0}, {8, 186, 26}, {15, 369, 28}, {17, 268, 18}, {16, 252, 21}, {13, 343, 27}, {6, 127, 7}};
    public static String currentNop = null;
    public static String[] cityDistrictNames = new String[]{"", "San Marco / Castello Cannaregio / Dorsoduro / San Polo - Santa Croce / Guidecca / Les Iles", "Les Halles - Beaubourg / Le Marais / Tour Eiffel - Trocadéro / Opéra - Grands boulevards / Les Iles / Quartier latin / Champs Elysées - Etoile / Montmartre / Saint-Germain - Montparnasse / Paris Est / Paris Ouest / Paris Nord-Est / Le Louvre / Versailles / Disneyland", "Lower Manhattan / Lower East Side / Tribeca - Soho / Greenwich Village / Chelsea / Flatiron / East Village / Midtown West / Midtown East / Upper East Site / Central Park / Upper West Side / Harlem - Morningside Heights / Brooklyn / Queens / The Bronx / The Islands", "Westminster / Kensington / Regent's Park - Marylebone / City of London / London Tower / Piccadilly - Mayfair / Trafalgar Square - Soho / Covent Garden - The Strand / Holborn - The Inns of Court / Bloomsbury - Fitzrovia / Chelsea / Hampstead - Camden / East End & Docklands / Greenwich / Southbank & Southwark / West London", "Capitolo - Fororomano / Fori imperiali - Palatino / Vaticano / Piazza Navona - Pantheon / P. del Popolo - V. Borghese - Nord di Roma / Campo de Fiori - Ghetto / Quirinale - Esquilino - Virminale / Laterano - Celio / Aventino - Velabro - Testaccio / Trastevere - Gianicolo / Fuori Mura Appia EUR / Tivoli /Ostia", "Centro Est / Centro Ovest / Centro Nord / Oltrarno /Giardino di Boboli / Fiesole"};
    public static String currentName = null;
    public static String[] cityDescriptions = new String[]{"", "San Marco, Palazzo Ducale (3 piani), Basilica dei Frari...\n", "Le Louvre (niveaux 0,1,2), Musée d'Orsay (0,2,5), Conciergerie, la Bastille, Bois de Vincennes et Boulogne...\n", "World Trade Center, Rockfeller Center, UN, Lincoln Center, Columbia...\n", "Whitehall, Westminster Abbey, Hyde & Regent's parks, Changing Guards, Camden market...\n", "Foro Romano, Fori Imperiali, San Pietro, Musei Vaticani, Palazzo imperiale (Domus Flavia), Ostia antica, Teatro di Pompeo...)\n", "Piazza della Signoria, SM Novella, San Marco, Santa Croce, San Lorenzo, Santissima Annunziata, Palazzo Pitti, San Spirito, Santa Trinta...\n"};
    public static String currentTourName = null;
    /**
     * The version info dialog shows this prefix, the first seven characters of deviceId and
     * appVersionSuffix run together with no separator.
     */
    public static String appVersionPrefix = "29d";
    public static String currentNopTour = null;
    public static String appVersionSuffix = "a6";
    public static int queryIndex = 0;
    /**
     * onSiteSelected reads only row 1, at column cityIndex: a 1 there keeps level-0 users out of
     * type 5.
     */
    public static int[][] featureMatrixA = new int[][]{{0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {0, 0, 1, 0, 0, 1, 0}, {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}};
    public static boolean refreshNeeded = false;
    /**
     * Choice tables with one row per type (0 to 6) and ten columns, one per menu position.
     * lookupChoice uses A for city 1, D for city 2, C for cities 3 and 4, B for city 5 and E for
     * city 6. Example: city 1, type 1, position 3 gives 18, which starts the search screen.
     */
    public static int[][] choiceMatrixA = new int[][]{{0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {1, 2, 3, 18, 0, 7, 16, 16, 0, 0}, {1, 2, 0, 7, 16, 16, 0, 0, 0, 0}, {4, 1, 2, 3, 5, 7, 16, 16, 0, 0}, {1, 2, 0, 7, 16, 16, 0, 0, 0, 0}, {17, 3, 5, 6, 8, 14, 2, 1, 0, 0}, {1, 2, 3, 4, 0, 0, 0, 0, 0, 0}};
    public static boolean syncNeeded = false;
    public static int[][] choiceMatrixB = new int[][]{{0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {1, 2, 3, 18, 0, 7, 16, 16, 0, 0}, {1, 2, 0, 7, 16, 16, 0, 0, 0, 0}, {4, 1, 2, 3, 5, 7, 16, 16, 0, 0}, {1, 2, 0, 7, 16, 16, 0, 0, 0, 0}, {17, 3, 5, 12, 6, 8, 14, 2, 1, 0}, {1, 2, 3, 4, 0, 0, 0, 0, 0, 0}};
    /**
     * Bucket from getDensityLevel, set in onCreate; it keeps 2 if that call throws.
     */
    public static int densityLevel = 2;
    public static int[][] choiceMatrixC = new int[][]{{0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {1, 2, 3, 18, 0, 7, 16, 16, 0, 0}, {1, 2, 0, 7, 16, 16, 0, 0, 0, 0}, {4, 1, 2, 3, 5, 7, 16, 16, 0, 0}, {1, 2, 0, 7, 16, 16, 0, 0, 0, 0}, {17, 3, 5, 12, 6, 8, 14, 2, 1, 0}, {1, 2, 3, 4, 0, 0, 0, 0, 0, 0}};
    /**
     * Name of the startup stage onCreate has reached, overwritten as each stage begins.
     */
    public static String loadingStep = "E";
    public static int[][] choiceMatrixD = new int[][]{{0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {1, 2, 3, 18, 0, 7, 16, 16, 0, 0}, {1, 2, 0, 7, 16, 16, 0, 0, 0, 0}, {4, 1, 2, 3, 5, 7, 16, 16, 0, 0}, {1, 2, 0, 7, 16, 16, 0, 0, 0, 0}, {17, 3, 5, 12, 19, 6, 8, 14, 2, 1}, {1, 2, 3, 4, 0, 0, 0, 0, 0, 0}};
    public static String currencySymbol = "$";
    public static int[][] choiceMatrixE = new int[][]{{0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {1, 2, 3, 18, 0, 7, 16, 16, 0, 0}, {1, 2, 0, 7, 16, 16, 0, 0, 0, 0}, {4, 1, 2, 3, 5, 7, 16, 16, 0, 0}, {1, 2, 0, 7, 16, 16, 0, 0, 0, 0}, {17, 3, 15, 12, 6, 8, 14, 2, 0, 0}, {1, 2, 3, 4, 0, 0, 0, 0, 0, 0}};
    public static String separator = " ";
    /**
     * Raw device language from the default locale, sent in tracking messages. The field language
     * holds the content language picked from languageTable.
     */
    public static String languageCode = "en";
    public static int offerCount = 0;
    /**
     * One row per cityIndex. onCreate takes column 0 for French devices and column 2 for Italian
     * ones, and 'en' for every other device language. Example: an Italian device with cityIndex 4
     * gets 'en' from row 4.
     */
    public static String[][] languageTable = new String[][]{{"fr", "en", "it", "en"}, {"fr", "en", "it", "en"}, {"fr", "en", "it", "en"}, {"fr", "en", "it", "en"}, {"fr", "en", "en", "en"}, {"fr", "en", "it", "en"}, {"fr", "en", "it", "en"}};
    public static int sourceIndex = 0;
    public static String headerText = " ";
    public static String footerText = " ";
    public static int exitCount = 0;
    public static int searchLaunched = 0;
    public static int displayLevel = 1;
    public static boolean openingEnabled = true;
    public static boolean mapPoiLabel = true;
    public static boolean gpsActive = false;
    public static boolean headingActive = false;
    /**
     * Loaded from the 'config_line' preference at startup and replaced by the remote 'online'
     * value when a fetch succeeds. Only a nonzero value lets the fetch store price, ads and promo
     * in preferences.
     */
    public static int onlineFlag = 0;
    /**
     * Read from the 'config_price' preference at launch, default 1. calculateLevel and the fetch
     * callback treat 0 as a free Plus offer. 2 to 8 set the trial length in days, 9 sets 370 days,
     * and any other value leaves 1 day. getVersionLabel appends the promo to the free label only
     * at 10.
     */
    public static int configPrice = 1;
    public static int configAds = 0;
    /**
     * Promo text from preferences. calculateLevel splits it on '__': the first part becomes
     * promoSubtitle and the second becomes promoTitle.
     */
    public static String promoMessage = "";
    public static String promoTitle = "";
    public static String promoSubtitle = "";

    /**
     * Shared state that the other screens read and write here and that has no field above.
     */
    /**
     * The save/load switch of PreferencesStore: while it is 5 the screens save the navigation state
     * as they open, and any other value makes the next one load the saved state back.
     */
    public static int stateFlag = 5;
    public static String deviceIdPrefix = "0";
    public static ArrayList<String> itemsListDist = null;
    public static String currentTime = " ";
    public static String[] proxiItems;
    public static String[] proxiNfrItems;
    public static String[] activeItems;
    public static String[] lastResults;
    public static String[] lastNfrItems;
    public static String[] pageEntries;
    public static int pageCount = 0;
    public static int pageIndex = 0;
    public static int pagerFlag = 0;
    public static int pagingError = 0;
    public static int pagingProxyCount = 0;
    public static int pagingProxyShown = 0;
    public static int pagingToursCount = 0;
    public static int pagingToursShown = 0;
    public static int siteCount = 0;
    public static int itemCount = 0;
    public static int startPage = 0;
    public static int resetFlag = 0;
    public static int selectionState = 0;
    public static int clickedIndex = 0;
    public static int noResultsFlag = 0;
    public static int geolocRequested = 0;
    public static int locationStarted = 0;
    public static int locationOn = 0;
    public static int gpsMessage = 0;
    public static int mapAdjust = 0;
    public static int lastZoomLevel = 16;
    public static int editMapPlus = 0;
    public static int cyclingFlag = 0;
    public static int toastShown = 0;
    public static int metroCountdown = 0;
    public static int backToMapFlag = 0;
    public static int redrawFlag = 0;
    public static int startFlag = 0;
    public static int pendingStage = 0;
    public static int pendingAction = 0;
    public static String pendingMap = null;
    public static int subwayMapFlag = 0;
    public static int particularMapsMode = 0;
    public static float bearing = 0;
    public static int ttsIndex = 0;
    public static int ttsState = 0;
    public static int speechState = 0;
    public static int photoFlag = 0;
    public static int flashMode = 0;
    public static int geoTagging = 1;
    public static int currentPicIndex = 0;
    public static String lastImageName = null;
    public static String lastMyPhotoName = null;
    public static int lastImageIsMyPhoto = 0;
    public static String currentKey = null;
    public static int tourState = 0;
    public static int tourErrorFlag = 0;
    public static int tourRestoreFlag = 0;
    public static int searchInitFlag = 0;
    public static int searchResetFlag = 0;
    public static int lastSearchStatus = 0;
    public static int dbCopyState = 0;
    public static int dbProblem = 0;
    public static int dbRecoveryFlag = 0;

    // Analytics / config
    private FirebaseAnalytics analytics;
    /**
     * Set by fetchRemoteConfig and read inside its completion callback.
     */
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Set only in the portrait branch of onCreate, which adds the main menu through it;
     * onSiteSelected adds the second menu through the manager.
     */
    FragmentTransaction fragmentTransaction = null;
    FragmentManager fragmentManager = null;

    /**
     * Item name and content type of the next analytics event; both are rebuilt before each
     * logSelectContent call.
     */
    private String trackingId = "JSG_0";
    private String trackingMessage = "msg";

    /**
     * onPrepareOptionsMenu shows index 0 while titles are hidden and index 1 otherwise.
     */
    private String[] toggleLabels = {"Show Titles", "Hide Titles"};
    private int themeIndex = -1;
    private boolean titlesHidden = false;
    String lastLabel = null;
    /**
     * Created in onActivityResult once the voice data check passes. onStop, onDestroy and the
     * stop-app menu item shut it down when it is not null.
     */
    TextToSpeech tts = null;

    /**
     * Default SharedPreferences, set in savePrefs and at portrait startup. onItemSelected,
     * onSiteSelected, onActivityResult and onInit edit through it, so one of those two setters has
     * to run first.
     */
    SharedPreferences prefs = null;

    /** Content type for each position of the main menu. */
    private int[] menuIdOrder = {1, 5, 3, 11, 2, 4, 6, 10, 8};

    boolean menuReady = false;

    // ========================================================================
    //  Dialog builders
    // ========================================================================

    /** Builds a confirmation dialog for deleting all favorites for the current type. */
    private AlertDialog buildDeleteDialog() {
        // The positive button shows the toast and then clears the favorites of the current type;
        // for a type outside 1 to 4 it clears nothing. Each call builds a fresh dialog.
        return new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete))
                .setMessage(getString(R.string.ask))
                .setIcon(R.drawable.supprimer_ico)
                .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(JsGuideV.this, getString(R.string.cancel_all_pref), Toast.LENGTH_LONG).show();
                        switch (type) {
                            case 1: SiteDatabase.resetSitePrefs(); break;
                            case 2: SiteDatabase.resetRestaurantPrefs(); break;
                            case 3: SiteDatabase.resetTourPrefs(); break;
                            case 4: SiteDatabase.resetShopPrefs(); break;
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Builds a confirmation dialog for: (1) storage permission notice,
     * or (2) app exit.
     *
     * @param titleString the dialog title
     * @param messageString the dialog message
     * @param actionCode 1 = permission dialog, 2 = app exit dialog
     * @return the dialog
     */
    private AlertDialog buildConfirmDialog(String titleString, String messageString, final int actionCode) {
        // Only the Yes button acts. Code 1 shows a cancellation toast; code 2 deletes the cache
        // directory and ends the process, so nothing after it runs. Any other code does nothing on
        // Yes, and No does nothing beyond closing the dialog.
        Log.d("JS", "JsGuieV_JsDailog  0_________" + actionCode);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(titleString)
                .setMessage(messageString)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (actionCode == 1) {
                            Toast.makeText(JsGuideV.this, getString(R.string.op_canceled), Toast.LENGTH_LONG).show();
                            Log.d("JS", "JsGuieV_dailog permission Storage_________");
                            dialog.dismiss();
                        }
                        if (actionCode == 2) {
                            Log.d("JS", "JsguideV onBackPressed __ exit");
                            // The cache is removed before the process is killed; deleteQuietly
                            // swallows any failure.
                            FileUtils.deleteQuietly(getApplicationContext().getCacheDir());
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(2);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        Log.d("JS", "JsGuieV_JsDailog  2_________");
        return dialog;
    }

    // ========================================================================
    //  String helpers
    // ========================================================================

    /** Capitalizes the first character of a string, returning "" for null or empty input. */
    private String capitalize(String s) {
        // Examples: 'maker' gives 'Maker', 'Maker' is returned as is, and null or '' gives ''.
        if (s == null || s.length() == 0) return "";
        char first = s.charAt(0);
        return Character.isUpperCase(first) ? s : Character.toUpperCase(first) + s.substring(1);
    }

    // ========================================================================
    //  Matrix lookup helpers
    // ========================================================================

    /**
     * Looks up the choice for a menu position from the current city's matrix.
     *
     * @param idx the menu position
     * @return the choice value
     */
    public static int lookupChoice(int idx) {
        // The result stays 1 when cityIndex is outside 1 to 6. type must be 0 to 6 and idx 0 to 9,
        // or the array access throws. The static choice is overwritten as a side effect, not only
        // returned.
        int result;
        result = 1;
        if (cityIndex == 1) {
            result = choiceMatrixA[type][idx];
        }
        if (cityIndex == 2) {
            result = choiceMatrixD[type][idx];
        }
        if (cityIndex == 3 || cityIndex == 4) {
            result = choiceMatrixC[type][idx];
        }
        if (cityIndex == 5) {
            result = choiceMatrixB[type][idx];
        }
        if (cityIndex == 6) {
            result = choiceMatrixE[type][idx];
        }
        choice = result;
        return result;
    }

    /**
     * Logs a content selection event to Firebase Analytics.
     *
     * @param itemId the item ID
     * @param itemName the item name
     * @param contentType the content type string
     * @param analytics the Firebase Analytics instance
     */
    public static void logSelectContent(String itemId, String itemName, String contentType, FirebaseAnalytics analytics) {
        // itemId may be null, as both menu callbacks pass it. analytics must be set, since
        // logEvent is called on it directly.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    // ========================================================================
    //  Screen density detection
    // ========================================================================

    /**
     * Determines the screen density level (0-4) based on display density.
     *
     * @param context the application context
     * @return density level from 0 to 4
     */
    private static Integer getDensityLevel(Context context) {
        // density is the display scale factor, where 1.0 is the baseline. Examples: 2.625 gives 2,
        // 1.5 and 1.0 both give 1, and 0.75 gives 0.
        double densityDpi = context.getResources().getDisplayMetrics().density;
        if (densityDpi >= 4.0d) {
            return 4;
        }
        if (densityDpi >= 3.0d) {
            return 3;
        }
        if (densityDpi >= 2.0d) {
            return 2;
        }
        if (densityDpi >= 1.5d) {
            return 1;
        }
        return densityDpi >= 1.0d ? 1 : 0;
    }

    // ========================================================================
    //  Utility methods
    // ========================================================================

    /**
     * Generates a random alphanumeric string of the given length.
     *
     * @param count the desired length
     * @return a random alphanumeric string
     */
    private static String randomAlphanumeric(int count) {
        // Each character is drawn from the 36 digits and lowercase letters with a new Random.
        // Count 12 gives twelve characters, and count 0 gives ''.
        Random random = new Random();
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append("0123456789qwertyuiopasdfghjklzxcvbnm".charAt(random.nextInt(36)));
        }
        return sb.toString();
    }

    /**
     * Computes and stores the TCE (type-choice-etape) code from current state.
     *
     * @return the computed TCE value
     */
    public static int computeTceCode() {
        // Packs the three parts into decimal digits: type 1, choice 1, step 0 gives 110. The
        // digits stay separate only while choice and step are 0 to 9; type 1 with choice 16 gives
        // 260. The result is also stored in tce.
        int result = type * 100 + choice * 10 + step;
        tce = result;
        return result;
    }

    // ========================================================================
    //  Preferences
    // ========================================================================

    /** Persists the current navigation state to SharedPreferences. */
    private void savePrefs() {
        // Writes the same keys that the menu callbacks commit piecemeal, so the stored state ends
        // up whole after each pick. commit blocks until the write finishes. A null currentNop or
        // currentNopTour removes that key, as a null string does in SharedPreferences.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("type", type);
        editor.putInt("choix", choice);
        editor.putInt("etape", step);
        editor.putInt("idsite", siteId);
        editor.putInt("idquartier", quartierId);
        editor.putInt("idtour", tourId);
        editor.putString("currentnop", currentNop);
        editor.putString("currentnoptour", currentNopTour);
        editor.commit();
    }

    // ========================================================================
    //  Database initialization
    // ========================================================================

    /** Initializes and opens both local databases. */
    private static void initDatabases(Context context) {
        // Failures of the init or copy step are only logged, and the databases are opened either
        // way. onCreate calls this only when writing the versions to the user record failed.
        Log.d("JS", "Loading ___init BDD___");
        try {
            Log.d("JS", "Loading ___init BDD1___");
            SiteDatabase.initDatabase(context);
        } catch (Throwable e) {
            Log.d("JS", "Loading____exception___init BDD1");
        }
        Log.d("JS", "Loading___open BDD1___");
        SiteDatabase.openDatabase();
        Log.d("JS", "Loading___check getBDD1___");
        SiteDatabase.getDatabase();
        Log.d("JS", "Loading__BDD1 OK___");

        // Marks the second database stage in the startup stage label.
        loadingStep = "Load DB2";

        Log.d("JS", "LoadTask___init BDD_2__");
        try {
            PoiDatabase.copyDatabase(context);
        } catch (Throwable e) {
            Log.d("JS", "Loastask____exception___initBdd2");
        }

        Log.d("JS", "Loading___create open BDD2___");
        PoiDatabase.openDatabase();
        Log.d("JS", "Loading___create getBDD2___");
        PoiDatabase.getDatabase();
        Log.d("JS", "Loading__BDD2 OK___");
    }

    // ========================================================================
    //  Permission handling
    // ========================================================================

    /** Requests the ACCESS_FINE_LOCATION permission. */
    private void requestLocationPermission() {
        // Both branches ask for the permission with request code 1, which
        // onRequestPermissionsResult checks. When the system says a rationale is due, a toast
        // explains the request first.
        boolean rationaleShown = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (rationaleShown) {
            Toast.makeText(this, getString(R.string.geolocationasked), Toast.LENGTH_LONG).show();
            Log.d("JS", "Permission not asked   1");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            Log.d("JS", "Permission asked   1");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    // ========================================================================
    //  Fragment callback: item selected from the second-level menu
    // ========================================================================

    /**
     * Called when an option is selected from the second-level menu fragment.
     *
     * @param position the selected option index
     */
    @Override
    public void onItemSelected(int position) {
        // Needs prefs to be set, which the portrait branch of onCreate does.
        SharedPreferences.Editor prefsEditor = prefs.edit();

        // Remove the second-level fragment from the container before launching activities
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.findFragmentById(R.id.tfx_frag_container);
        SecondMenuFragment tourFragment = new SecondMenuFragment();

        // Any throwable from the removal is only logged, and the selection goes on.
        try {
            FragmentTransaction removeTransaction;
            removeTransaction = fragmentManager.beginTransaction();
            removeTransaction.remove(tourFragment).commit();
        } catch (Throwable th2) {
            Log.d("JS", "JsGuideV____error remove frag1___");
        }

        Log.d("JS", "Main_onItemSelectedChoix_TF2___type=" + type + "__pos=" + position);
        // The choice comes from the current city's matrix at row type, column position, and is
        // committed at once. step is then reset to 0 so the new flow starts at its first step.
        choice = lookupChoice(position);
        prefsEditor.putInt("choix", choice);
        prefsEditor.commit();
        step = 0;
        prefsEditor.putInt("type", type);
        prefsEditor.commit();
        // Example: type 2 and choice 3 give the item name 'JSG_TF2_2_3'. The content type also
        // carries the IDs, device model, display mode and language.
        trackingId = "JSG_TF2_" + type + "_" + choice;
        trackingMessage = type + "__" + choice + "_" + step + "_" + siteId + "_" + tourId
                + "_model__" + getDeviceModel() + "_mode= " + displayMode + "_lang= " + languageCode;
        Log.d("JS", "f" + trackingId + " f_type " + trackingMessage);
        logSelectContent(null, trackingId, trackingMessage, analytics);

        // Choice 0 takes this branch only when the type has no favorites rows; it opens the simple
        // web browser and falls back to choice 1. With rows, choice 0 goes to the switch below.
        // Choice 7 asks to delete favorites, 18 starts the search screen, and 11 and 16 start
        // nothing.
        if ((choice == 0 && SiteDatabase.countPrefRows(type) == 0)
                || choice == 7 || choice == 11 || choice == 16 || choice == 18) {
            // Special choices: web browser, delete favorites, search
            if (choice == 0) {
                startActivity(new Intent(JsGuideV.this, WebBrowserActivitySimple.class));
                choice = 1;
            }
            if (choice == 7) {
                buildDeleteDialog().show();
            }
            if (choice == 18) {
                searchLaunched = 1;
                startActivity(new Intent(JsGuideV.this, MySearchLaunch.class));
            }
        } else {
            // tce is rebuilt before the switch because the sites case reads it;
            // invalidateOptionsMenu makes the options menu be prepared again.
            computeTceCode();
            Log.d("JS", "Main_onItemSelectedChoix__TF2_2_type=" + type + "__choix=" + choice + "__tce=" + tce);
            invalidateOptionsMenu();

            switch (type) {
                case 1: {
                    // Sites
                    Intent intent = new Intent(JsGuideV.this, LesSites.class);
                    // The 'paging_districts' counter grows on every sites pick. The hint toast
                    // shows only for tce 110, while the stored count is at most 3 and this process
                    // has shown it at most three times. Example: stored counts 0, 1, 2 and 3 give
                    // four toasts across launches, then none.
                    pagingDistricts = prefs.getInt("paging_districts", 0);
                    if (pagingDistricts <= 3 && districtPagingRetries <= 2 && tce == 110) {
                        try {
                            Toast.makeText(getApplicationContext(), getString(R.string.paging_districts), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        districtPagingRetries++;
                    }
                    pagingDistricts++;
                    prefsEditor.putInt("paging_districts", pagingDistricts);
                    prefsEditor.commit();
                    Log.d("JS", "Main_onItemSelectedChoix_1___type=" + type + "__choix=" + choice
                            + "__myPicsSites_onoff=" + Splash.picsToggles[type] + "__tce=" + tce);
                    startActivity(intent);
                    break;
                }

                // Types 2 to 5 each open one screen. These intents carry no extras, so the choice
                // is held only in the static fields and the saved preferences.
                case 2:
                    startActivity(new Intent(JsGuideV.this, LesRestaus.class));
                    break;

                case 3:
                    startActivity(new Intent(JsGuideV.this, LesToursChoix.class));
                    break;

                case 4:
                    startActivity(new Intent(JsGuideV.this, LesShops.class));
                    break;

                case 5:
                    Log.d("JS", "JSGuideV Extras___start___choix=" + choice);
                    startActivity(new Intent(JsGuideV.this, Extra1s.class));
                    break;

                case 6:
                    // Type 6 options: 1 opens settings, 2 and 3 both open the simple web browser,
                    // 4 opens the text editor, and other choices do nothing.
                    switch (choice) {
                        case 1: {
                            // Settings
                            Intent intent = new Intent(JsGuideV.this, SettingsActivity.class);
                            prefsEditor.putInt("type", type);
                            prefsEditor.commit();
                            startActivity(intent);
                            break;
                        }
                        case 2: {
                            Intent intent = new Intent(JsGuideV.this, WebBrowserActivitySimple.class);
                            type = 6;
                            prefsEditor.putInt("type", type);
                            prefsEditor.commit();
                            startActivity(intent);
                            break;
                        }
                        case 3: {
                            Intent intent = new Intent(JsGuideV.this, WebBrowserActivitySimple.class);
                            type = 6;
                            prefsEditor.putInt("type", type);
                            prefsEditor.commit();
                            startActivity(intent);
                            break;
                        }
                        case 4: {
                            // Editor
                            Intent intent = new Intent(JsGuideV.this, Editext1.class);
                            type = 6;
                            prefsEditor.putInt("type", type);
                            prefsEditor.commit();
                            startActivity(intent);
                            break;
                        }
                    }
                    break;
            }
        }

        // Runs on every path, so even the special branch ends with type, choice, step and the
        // current IDs saved.
        savePrefs();
        Log.d("JS", "JSGuideV ___end___choix=" + choice);
    }

    // ========================================================================
    //  Fragment callback: entry selected from the main menu
    // ========================================================================

    /**
     * Called when an entry of the main menu fragment is selected.
     *
     * @param position the selected entry index
     */
    @Override
    public void onSiteSelected(int position) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // The level is reread from user field 10 on each pick and shown in the short label format.
        // At level 1 that format is empty, so the title ends in ' - '.
        appLevel = SiteDatabase.getUserField("1", 10);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(getString(R.string.app_name) + " - " + getVersionLabel(appLevel, 1));
        Log.d("JS", "Main_onItemSelected__TF1__etape=" + step + "__idTours-1=" + position);

        // With titles off, positions 0, 1, 2, 4, 5 and 6 open the second menu, 3 the map, 7
        // billing and 8 the version dialog. Any other position only saves preferences.
        if (!titlesEnabled) {
            switch (position) {
                case 0:
                case 1:
                case 2:
                case 4:
                case 5:
                case 6: {
                    Log.d("JS", "JsGuideV_________vers autres___" + position);
                    step = 0;
                    prefsEditor.putInt("etape", step);
                    prefsEditor.commit();
                    // Example: position 4 gives type 2, so a later option pick in onItemSelected
                    // starts LesRestaus; position 1 gives type 5, the extras.
                    type = menuIdOrder[position];
                    prefsEditor.putInt("type", type);
                    prefsEditor.commit();

                    // Log settings state for analytics
                    Boolean compassEnabled = prefs.getBoolean("compass", true);
                    Boolean allMapsEnabled = prefs.getBoolean("all_maps", true);
                    Boolean offlineMapEnabled = prefs.getBoolean("offline_map", false);
                    Boolean particMapsEnabled = prefs.getBoolean("particular_maps", true);
                    Boolean cycMapsEnabled = prefs.getBoolean("cycling_maps", false);
                    Boolean photosEnabled = prefs.getBoolean("photos", false);
                    Boolean sdCardPhotosEnabled = prefs.getBoolean("sdcard_photos", false);
                    Boolean seeMyPhotosEnabled = prefs.getBoolean("see_myphotos", false);
                    Boolean openingEnabled = prefs.getBoolean("opening", true);
                    // The local openingEnabled above hides the static field of the same name. The
                    // summary's letter codes repeat (_c for compass and cycling maps, _p for
                    // particular maps and photos, _o for offline map and opening), so it has to be
                    // read by position.
                    String settingsSummary = "_c " + compassEnabled + "_a " + allMapsEnabled
                            + "_o " + offlineMapEnabled + "_p " + particMapsEnabled
                            + "_c " + cycMapsEnabled + "_p " + photosEnabled
                            + "_s " + sdCardPhotosEnabled + "_m " + seeMyPhotosEnabled
                            + "_o " + openingEnabled;
                    trackingId = "JSG_TF1_Setting";
                    trackingMessage = type + "_Set=" + settingsSummary + "_level=" + levelLabel;
                    Log.d("JS", "f" + trackingId + " f_type " + trackingMessage);
                    logSelectContent(null, trackingId, trackingMessage, analytics);

                    // Free users cannot access extras
                    if (appLevel == 0 && type == 5 && featureMatrixA[1][cityIndex] == 1) {
                        // Reached by a level-0 user picking type 5 when featureMatrixA marks the
                        // city in row 1; that user gets this toast instead of the second menu.
                        // Everyone else gets a new second menu added on top and pushed on the back
                        // stack.
                        Toast.makeText(JsGuideV.this.getApplicationContext(),
                                getString(R.string.version_plus_only), Toast.LENGTH_SHORT).show();
                    } else {
                        SecondMenuFragment freshFragment = new SecondMenuFragment();
                        fragmentManager.beginTransaction()
                                .add(R.id.tfx_frag_container, freshFragment)
                                .addToBackStack(null).commit();
                    }
                    break;
                }

                // Map
                case 3:
                    type = menuIdOrder[position];
                    prefsEditor.putInt("type", type);
                    prefsEditor.commit();
                    mapOpened = 1;
                    // type here is menuIdOrder[3], which is 11, passed as the int extra 'param1';
                    // mapOpened records that the map was opened.
                    startActivity(new Intent(JsGuideV.this, MapActivityF.class)
                            .putExtra("param1", type));
                    break;

                // Billing
                case 7:
                    startActivity(new Intent(JsGuideV.this, BillingActivity_4.class));
                    break;

                // App version info dialog
                case 8: {
                    Log.d("JS", "JSGuidev___choix 8");
                    // deviceId needs at least seven characters, or substring throws; the message
                    // is the prefix, seven ID characters and the suffix run together.
                    buildInfoDialog(appVersionPrefix + deviceId.substring(0, 7) + appVersionSuffix, "App Version Id").show();
                    break;
                }
            }
        } else if (position == 0 || position == 1 || position == 2 || position == 3 || position == 4) {
            // With titles on, only positions 0 to 4 react, and the second menu replaces the whole
            // activity content area instead of going into the menu container.
            Log.d("JS", "JsGuideV_________vers autres___" + position);
            step = 0;
            prefsEditor.putInt("etape", step);
            prefsEditor.commit();
            type = menuIdOrder[position];
            prefsEditor.putInt("type", type);
            prefsEditor.commit();
            FragmentManager fm2 = getFragmentManager();
            fm2.findFragmentById(R.id.tfx_frag_container);
            SecondMenuFragment f2 = new SecondMenuFragment();
            fm2.beginTransaction().replace(android.R.id.content, f2).addToBackStack(null).commit();
        }

        Log.d("JS", "Main_onItemSelected_end frag");
        savePrefs();
    }

    // ========================================================================
    //  Important info dialog
    // ========================================================================

    /**
     * Builds an informational dialog with a title and message.
     *
     * @param message the dialog message
     * @param title the dialog title
     * @return the created dialog
     */
    public AlertDialog buildInfoDialog(String message, String title) {
        // Note the argument order, message before title: calculateLevel passes promoTitle as the
        // message and promoSubtitle as the title. The OK button only dismisses.
        Log.d("JS", "JsGuideV_ShowImportantInfo 0_________");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message)
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d("JS", "JsGuieV_dailog portrait 1_________");
                    dialog.dismiss();
                }
            });
        AlertDialog dialog = builder.create();
        Log.d("JS", "JsGuieV_dailog portrait 2_________");
        return dialog;
    }

    // ========================================================================
    //  Firebase Remote Config
    // ========================================================================

    /**
     * Fetches config and price from Firebase Remote Config and activates it.
     */
    protected void fetchRemoteConfig() {
        // Defaults from the config XML apply until a fetch succeeds, and a new fetch is allowed at
        // most every 30 seconds. The listener is bound to this activity, so it is removed if the
        // activity stops before the fetch completes.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(R.xml.config);
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(30)
                .build();
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        boolean updated = task.getResult();
                        // Keys depend on the city and language: cityIndex 1 with language 'fr'
                        // reads 'plus_price_v', 'ads_v' and 'promo_fr'.
                        FirebaseRemoteConfigValue priceVal = remoteConfig.getValue("plus_price" + citySuffixes[cityIndex]);
                        FirebaseRemoteConfigValue adsVal = remoteConfig.getValue("ads" + citySuffixes[cityIndex]);
                        FirebaseRemoteConfigValue promoVal = remoteConfig.getValue("promo_" + language);
                        FirebaseRemoteConfigValue lineVal = remoteConfig.getValue("online");
                        Log.d("JS", "JsGuideV____applyconfig1 1 Firebase Config params line=" + lineVal.asString());

                        // Integer.valueOf throws on a non-numeric 'online' value, which ends the
                        // callback before anything is stored.
                        onlineFlag = Integer.valueOf(lineVal.asString());
                        Context context = JsGuideV.this.getApplicationContext();
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = preferences.edit();
                        // Price, ads and promo are written to preferences only while online. The
                        // static configPrice and configAds are not touched here, so the new values
                        // take effect when onCreate reads them on the next launch.
                        if (context != null && onlineFlag != 0) {
                            // Server is online: use remote values
                            Log.d("JS", "JsGuideV____applyconfig1 2 intPrice=" + Integer.valueOf(priceVal.asString()));
                            editor.putInt("config_price", Integer.valueOf(priceVal.asString()));
                            editor.putInt("config_ads", Integer.valueOf(adsVal.asString()));
                            editor.putString("config_msgPromo", promoVal.asString());
                            editor.commit();
                            int storedPrice = preferences.getInt("intPrice_plus", 0);
                            Log.d("JS", "JsGuideV____applyconfig1__3_=" + storedPrice);
                        }

                        // If offer is active but user is below level 2, upgrade
                        int appLevelDb = SiteDatabase.getUserField("1", 10);
                        // Uses configPrice as loaded at launch and the level stored in the
                        // database. With an offer price of 0, a user below level 2 is raised to 2,
                        // both in appLevel and in the user record.
                        if (configPrice == 0 && appLevelDb < 2) {
                            appLevel = 2;
                            ContentValues updateVals = new ContentValues();
                            updateVals.put("uetat", 2);
                            updateVals.put("univeau", appLevel);
                            SiteDatabase.updateUser("1", updateVals);
                            int updatedLevel = SiteDatabase.getUserField("1", 10);
                            Log.d("JS", "JsguideV ApplyConfig1 4_onComplete 0 niveauApp=" + updatedLevel);
                        }
                        // The price and ads values are parsed again here, so a non-numeric value
                        // also throws when the server is marked offline.
                        Log.d("JS", "JsGuideV____applyconfig1_5_line =" + onlineFlag
                                + "plus_price =" + Integer.valueOf(priceVal.asString())
                                + "ads =" + Integer.valueOf(adsVal.asString())
                                + "msg=" + promoVal.asString()
                                + " niveauApp=" + appLevel);
                    } else {
                        Log.d("JS", "JsGuideV____applyconfig1 6 Firebase Config params updated failed: ");
                    }
                    // Runs after success and failure alike and logs the level then stored.
                    int finalLevel = SiteDatabase.getUserField("1", 10);
                    Log.d("JS", "JsGuideV____applyconfig1  7 end _onComplete 1 niveauApp=" + finalLevel);
                }
            });
    }

    // ========================================================================
    //  Device info
    // ========================================================================

    /**
     * Returns a human-readable device model name.
     *
     * @return the formatted device model string
     */
    public String getDeviceModel() {
        // If the model already starts with the maker name, ignoring case, only the model is shown.
        // Example: maker 'maker' with model 'maker x1' gives 'Maker x1', while model 'X1' gives
        // 'Maker X1'.
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    // ========================================================================
    //  Activity lifecycle
    // ========================================================================

    /**
     * Handles activity results. On a successful TTS check, creates the TTS engine.
     *
     * @param requestCode the request code
     * @param resultCode 1 = success
     * @param data the returned intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the voice data check started in onCreate, and result code 1 is the check's
        // pass value. If making the engine throws, 'tts_on' is set to 0; otherwise onInit is
        // called on this activity once the engine is ready.
        if (requestCode == 1) {
            if (resultCode == 1) {
                try {
                    tts = new TextToSpeech(this, this);
                } catch (Exception e) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("tts_on", 0);
                    editor.commit();
                }
            }
            Log.d("JS", "TTS ok_______Dual_");
        }
        if (requestCode == 10 && resultCode == -1) {
            data.getStringExtra("TYPE");
        }
    }

    /** Goes back to the main menu, or asks for confirmation before exiting the app. */
    @Override
    public void onBackPressed() {
        // The default back handling is never called, so the back stack is not popped here. At 1 a
        // new main menu fragment is added on top; otherwise the exit dialog, code 2, asks before
        // ending the process.
        if (tourFragmentShown == 1) {
            // If the second-level fragment is showing, go back to the main menu
            Log.d("JS", "back_TF2=1");
            FragmentManager fm = getFragmentManager();
            fm.findFragmentById(R.id.tfx_frag_container);
            SitesListFragment currentFrag = new SitesListFragment();
            fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.tfx_frag_container, currentFrag).addToBackStack(null).commit();
            Log.d("JS", "JsguideV onBackPressed 1");
        } else {
            buildConfirmDialog(getString(R.string.exit_title), getString(R.string.exit_message), 2).show();
        }
    }

    // ========================================================================
    //  onCreate
    // ========================================================================

    /**
     * Initializes the activity: firebase, preferences, database,
     * compass, location permission, fragments, and language settings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restartFlag = 0;
        // SQLCipher's native libraries must be loaded before any encrypted database is opened, so
        // this call comes ahead of the database steps below.
        SQLiteDatabase.loadLibs(this);

        // Initialize Firebase
        analytics = FirebaseAnalytics.getInstance(this);
        FirebaseFirestore.getInstance();

        setContentView(R.layout.main);

        Log.d("JS", "JsguideV orientation prime  0");
        // All setup runs only in portrait, and then the orientation is locked to portrait. In
        // landscape only AlertDialogClass is started, leaving prefs and fragmentManager unset for
        // the callbacks that use them.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("JS", "JsguideV orientation 0_portrait");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Context context = getApplicationContext();
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            // The static openingEnabled follows the 'opening' preference, default true.
            openingEnabled = prefs.getBoolean("opening", true);

            Log.d("JS", "JsguideV start 3");

            pendingNames = new ArrayList<String>();

            listCount = 0;

            retryCount = 5;

            searchLaunched = 0;

            sourceIndex = 0;

            // Preload values for the current city
            currencySymbol = cityCurrencies[cityIndex];
            // currentLat and currentLng set here are replaced by the start pair later in onCreate.
            currentLat = cityLatitudes[cityIndex];
            currentLng = cityLongitudes[cityIndex];
            startLat = cityLatitudesAlt[cityIndex];
            startLng = cityLongitudesAlt[cityIndex];
            mapLat = cityLatitudesB[cityIndex];
            mapLng = cityLongitudesB[cityIndex];
            radiusF = radiusA[cityIndex];
            radiusG = radiusB[cityIndex];
            radiusH = radiusC[cityIndex];
            radiusI = radiusD[cityIndex];
            radiusJ = radiusE[cityIndex];
            Log.d("JS", "JSGUIDEV verif 1 geoloc________" + currentLat + "____" + currentLng);
            Log.d("JS", "JSGUIDEV verif 2 geoloc________" + startLat + "____" + startLng);
            Log.d("JS", "JSGUIDEV verif 3 geoloc________" + mapLat + "____" + mapLng);

            // Start background compass service if configured
            if (compassEnabled == 1) {
                // This class leaves compassEnabled at 0; the compass service is started again,
                // without this check, after the permission step.
                try {
                    Intent intent = new Intent(JsGuideV.this, CompassJs.class);
                    startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Current TTS setting
            ttsCurrent = prefs.getInt("tts_current", defaultTtsCurrent);
            // The voice data check answers in onActivityResult (request 1), which makes the engine.
            startActivityForResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), 1);

            // Restore saved favorites
            if (Splash.mode == 1) {
                // Splash.mode is cleared before restoring, so a later onCreate in the same process
                // skips this. Types 1 to 5 are restored one by one, and a failure in one is logged
                // while the loop continues.
                Splash.mode = 0;
                for (int i = 1; i <= 5; i++) {
                    try {
                        restorePrefByNop(i);
                    } catch (Exception e2) {
                        Log.d("JS", "JsguideV restorePrefByNop _exception_ " + i);
                    }
                }
            }

            // Restore saved user record
            if (Splash.tabIndex == 1) {
                // Same once-only pattern: the flag is cleared first, then Splash.settings is
                // inserted as the user record.
                Splash.tabIndex = 0;
                SiteDatabase.insertUser(Splash.settings);
            }

            // Store database and app versions
            try {
                // A failed write marks the database as not ready and sets dbErrorFlag, which makes
                // the next block run initDatabases.
                SiteDatabase.updateUserVersions("1", getString(R.string.db_version), getString(R.string.app_code));
                Log.d("JS", "JsguideV contentvalues OK");
                dbReady = true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("JS", "JsguideV contentvalues exception");
                dbErrorFlag = 1;
                dbReady = false;
            }

            // Initialize databases if needed
            if (!dbReady) {
                initDatabases(context);
            }

            // Test BDD
            String bddTest = null;
            // Reading site 1 probes the database. Success marks it ready; a failure leaves dbReady
            // as it was.
            try {
                bddTest = SiteDatabase.getSiteNopById("1");
                dbReady = true;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            Log.d("JS", "JsguideV verif x=" + bddTest);

            // Last stored remote config
            promoMessage = prefs.getString("config_msgPromo", " ");
            // These values were stored by an earlier fetch. The fetch started below changes only
            // the stored copies, so these launch values drive calculateLevel. With no earlier
            // values, configPrice 1 means a one-day trial.
            configPrice = prefs.getInt("config_price", 1);
            configAds = prefs.getInt("config_ads", 0);
            onlineFlag = prefs.getInt("config_line", 0);
            Log.d("JS", "JSGUIDEV former config (launch)________promo_total="
                    + promoMessage + "intPrice_plus=" + configPrice + "intAds_plus="
                    + configAds + "intLine=" + onlineFlag);

            // Get config from remote server
            try {
                // Remote config is fetched only above API 18; any exception while starting it is
                // logged and startup goes on.
                if (Build.VERSION.SDK_INT > 18) {
                    fetchRemoteConfig();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("JS", "JSGUIDEV config error________");
            }

            // Get device ID
            deviceId = null;
            try {
                BillingActivity_4.queryPrice("ee");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("JS", "JsguideV deviceid= _ " + deviceId);
            // deviceId was cleared before the lookups, so a failed lookup leaves it null. A
            // missing or short Android ID falls back to user record field 1. When that equals a
            // fixed marker value, a new ID of 'kay' plus 12 random characters is made and stored
            // in udevid. calculateLevel treats the 'kay' prefix as such a generated ID.
            if (deviceId == null || deviceId.length() < 8) {
                deviceId = SiteDatabase.getUserString("1", 1);
                if (deviceId.equals("mickey")) {
                    deviceId = "kay" + randomAlphanumeric(12);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("udevid", deviceId);
                    SiteDatabase.updateUser("1", contentValues);
                    Log.d("JS", "JsguideV deviceid mickey = _ " + deviceId);
                }
            }

            // Determine app level
            calculateLevel(context, deviceId);

            // Display app name + version in action bar
            ActionBar ab = getActionBar();
            try {
                ab.setTitle(getString(R.string.app_name) + " - " + getVersionLabel(appLevel, 1));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Request geolocation permission
            loadingStep = "Start Geolocation";

            // 0 is PERMISSION_GRANTED. With access already granted, LocationAsked starts at once;
            // otherwise the request is made, and onRequestPermissionsResult starts it on a grant.
            int permResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permResult != 0) {
                requestLocationPermission();
            }
            if (permResult == 0) {
                startActivity(new Intent(this, LocationAsked.class));
            }

            // Start compass service
            startService(new Intent(this, CompassJs.class));

            // Init app closing event
            appClosing = 0;

            Log.d("JS", "JSGUIDEV after geoloc________" + currentLat + "____" + currentLng);

            // First fragment: main menu
            fragmentManager = getFragmentManager();
            // The manager is kept in the field for onSiteSelected; the main menu goes into the
            // fragment container and onto the back stack.
            SitesListFragment currentFrag = new SitesListFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.tfx_frag_container, currentFrag).addToBackStack(null).commit();

            // Check device language to choose app language
            loadingStep = "Check default lang ";
            // languageCode keeps the raw device language for tracking, while language is reduced
            // to a table entry. French reads column 0, Italian reads column 2, and every other
            // language stays 'en'.
            languageCode = "en";
            languageCode = Locale.getDefault().getLanguage();
            Log.d("JS", "JsG___lang =___" + languageCode);
            language = "en";
            if (languageCode.equals("fr")) {
                language = languageTable[cityIndex][0];
            }
            if (languageCode.equals("it")) {
                language = languageTable[cityIndex][2];
            }
            Log.d("JS", "JsG___lang =___" + language);

            // Keep the soft keyboard hidden
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            Log.d("JS", "JsGuideV__0__tts_current=" + ttsCurrent);

            // Reset the current position to the city start position
            currentLat = startLat;
            currentLng = startLng;

            // Density adjustment
            loadingStep = "Ajust Density";
            Context ctx = getApplicationContext();
            try {
                densityLevel = getDensityLevel(ctx);
                Log.d("JS", "JsGuideV____density___=" + densityLevel);
            } catch (Throwable e3) {
                Log.d("JS", "JsGuideV____exception___initBdd");
            }

            // Initialize preferences
            loadingStep = "Init Preferences";
            // The 'warning_press_again' and 'paging' counters each grow by one per portrait start
            // and are committed together; a stored 4 becomes 5.
            pagingCount2 = prefs.getInt("paging", 0);
            warningShareCount = prefs.getInt("warning_share", 0);
            warningPressAgainCount = prefs.getInt("warning_press_again", 0);
            warningWebCount = prefs.getInt("warning_web", 0);
            ttsRate = prefs.getInt("tts_rate", 0);
            mapWarningCount = prefs.getInt("map_warning", 0);
            mapPoiLabel = prefs.getBoolean("map_poi_label", true);

            ++warningPressAgainCount;
            prefsEditor.putInt("warning_press_again", warningPressAgainCount);

            ++pagingCount2;
            prefsEditor.putInt("paging", pagingCount2);
            prefsEditor.commit();
            Log.d("JS", "JsGuideV____prefverif___=" + prefs.getInt("intPrice_plus", 0));
        } else {
            Log.d("JS", "JsguideV orientation 1");
            startActivity(new Intent(this, AlertDialogClass.class));
        }
    }

    // ========================================================================
    //  Options menu
    // ========================================================================

    /**
     * Called when options menu is first created. Inflates the menu layout,
     * sets up the search view, and removes items based on system features.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search view is set up and then its item is removed, so the menu never shows search.
        // The camera item is also removed on devices without any camera.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.rechercher));
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            menu.removeItem(R.id.menu_camera);
        }
        menu.removeItem(R.id.action_search);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops the compass service and the voice engine, closes the database helper, then kills
        // the process. Each static field here therefore starts from its initializer on the next
        // launch.
        super.onDestroy();
        Log.d("JS", "JsguideV Destroyed");
        appClosing = 1;
        Intent stopIntent = new Intent(JsGuideV.this, CompassJs.class);
        stopService(stopIntent);
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            Log.d("JS", "TTS Destroyed");
        }
        SiteDatabase.closeHelper();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    // ========================================================================
    //  TTS initialization callback
    // ========================================================================

    /**
     * Called when the TTS engine initialization completes.
     *
     * @param status {@link TextToSpeech#SUCCESS} or {@link TextToSpeech#ERROR}.
     */
    @Override
    public void onInit(int status) {
        // On success, two empty utterances, one flushing and one queued, exercise the engine. If
        // that throws, a no-voice toast shows and 'tts_current' is reset to its default.
        if (status == TextToSpeech.SUCCESS) {
            try {
                tts.getDefaultLanguage();
                tts.speak("", TextToSpeech.QUEUE_FLUSH, null);
                tts.speak("", TextToSpeech.QUEUE_ADD, null);
            } catch (Exception e1) {
                Log.d("JS", "onInit init tts exception");
                Toast.makeText(this, getString(R.string.novoice), Toast.LENGTH_LONG).show();
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putInt("tts_current", defaultTtsCurrent);
                prefsEditor.commit();
            }
        }
    }

    /** Handle options menu selection. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // updatesChecked is read from the 'applicationUpdates' preference and then set true
            // regardless, before settings open.
            case R.id.menu_preferences: {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                prefs.getString("username", "NA");
                Log.d("JS", "JsGuieV_Menu_onOptionsItemSelected____pref"
                        + prefs.getBoolean("applicationUpdates", false)
                        + "____" + prefs.getString("downloadType", "1"));
                updatesChecked = prefs.getBoolean("applicationUpdates", false);
                updatesChecked = true;
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            }
            case R.id.menu_stopApp: {
                // Stops the compass service and the voice engine, clears the cache, then calls
                // onStop and onDestroy directly. onDestroy kills the process itself, so the exit
                // and log after it are not expected to run.
                Log.d("JS", "JsGuieV_Menu_onOptionsItemSelected__________onStop");
                Intent intent = new Intent(JsGuideV.this, CompassJs.class);
                stopService(intent);
                appClosing = 1;
                if (tts != null) {
                    tts.stop();
                    tts.shutdown();
                    Log.d("JS", "Menu TTS Destroyed");
                }
                FileUtils.deleteQuietly(getApplicationContext().getCacheDir());
                finish();
                onStop();
                onDestroy();
                System.exit(2);
                Log.d("JS", "JsGuieV_Menu_onOptionsItemSelected__________end");
                break;
            }
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("JS", "JsguideV Paused");
        // Stopping the compass on pause pairs with onResume, which restarts it only when
        // compassRunning is 1.
        stopService(new Intent(this, CompassJs.class));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // With titles off, the toggle item is removed; otherwise its label follows titlesHidden
        // through toggleLabels.
        if (!titlesEnabled) {
            menu.removeItem(R.id.menu_toggleTitles);
        } else {
            MenuItem item = menu.findItem(R.id.menu_toggleTitles);
            item.setTitle(toggleLabels[titlesHidden ? 0 : 1]);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    // ========================================================================
    //  Permission result callback
    // ========================================================================

    /**
     * Called when permission dialog completes. Starts geolocation if granted.
     *
     * @param requestCode the request code (1 for geolocation)
     * @param permissions the requested permissions array
     * @param grantResults the grant results (PERMISSION_GRANTED = 0)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // An empty result array, as when the request is cancelled, counts as refused, and so
            // does any first result other than granted (0).
            if (grantResults.length <= 0 || grantResults[0] != 0) {
                Toast.makeText(getApplicationContext(),
                        "Geolocation refused\nLocation not available",
                        Toast.LENGTH_LONG).show();
            } else {
                Log.d("JS", "Permission Granted, Geolocation .");
                startActivity(new Intent(this, LocationAsked.class));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("JS", "JsguideV On resume");
        if (compassRunning == 1) {
            startService(new Intent(this, CompassJs.class));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the theme index and title visibility go into the bundle; everything else lives in
        // static fields and preferences.
        outState.putInt("theme", themeIndex);
        outState.putBoolean("titlesHidden", titlesHidden);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Leaving the screen stops the compass service and shuts down the voice engine. tts is not
        // set to null, so later shutdowns act on the same engine.
        super.onStop();
        Log.d("JS", "JsguideV On resume");
        stopService(new Intent(JsGuideV.this, CompassJs.class));
        if (tts != null) {
            tts.shutdown();
        }
    }

    // ========================================================================
    //  Level calculation
    // ========================================================================

    /**
     * Determines the user's application level from the install record,
     * the remote price config and the trial period.
     *
     * @param context the application context
     * @param deviceId the device identifier
     */
    public void calculateLevel(Context context, String deviceId) {
        int nbreInstal;
        Log.d("JS", "JsguideV niveauCalc init");
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        String dateFirstInstalText = Splash.countText;
        int niveauApp = Splash.startPage;
        int elapsedMinutes = 0;
        // deviceId needs at least three characters here for the substring.
        Log.d("JS", "JsguideV niveauCalc _0_date first presence  = " + dateFirstInstalText
                + "_niveauApp=" + niveauApp + "_id=" + deviceId.substring(0, 3)
                + "_intPriceConfig=" + configPrice);

        // countText is reloaded from user field 8 before use. It holds the install date text read
        // by the trial check below.
        Splash.countText = SiteDatabase.getUserString("1", 8);
        niveauApp = Splash.startPage;

        // At 4, the level and install count come from user fields 10 and 11. Otherwise startPage
        // becomes the level, the count is taken as 1, and the user record gets that level, a count
        // of 1 and Splash.spaceText as the first date.
        if (niveauApp == 4) {
            appLevel = SiteDatabase.getUserField("1", 10);
            nbreInstal = SiteDatabase.getUserField("1", 11);
        } else {
            nbreInstal = 1;
            appLevel = niveauApp;
            ContentValues updateVals = new ContentValues();
            updateVals.put("univeau", Splash.startPage);
            updateVals.put("uinstal", 1);
            updateVals.put("ufirstdate", Splash.spaceText);
            Log.d("JS", "JsguideV niveauCalc 1 Upoi id = " + SiteDatabase.getUserField("1", 0));
            SiteDatabase.updateUser("1", updateVals);
            Log.d("JS", "JsguideV niveauCalc _recup Base _PoiBDD nbreInstal = " + nbreInstal + "niveauApp" + appLevel);
        }

        // First install
        if (nbreInstal == 0) {
            // Reached only when the user record holds a count of 0. PreferenceWriter prepares,
            // syncs and restores for this device with two 2-second sleeps in between, blocking the
            // calling thread for about four seconds. Level 2 is then written with state 2, and
            // firstRunFlag is set.
            prefsEditor.putInt("nbreInstal", 1);
            PreferenceWriter.prepare(deviceId);
            try { Thread.sleep(2000L); } catch (InterruptedException e) {}
            PreferenceWriter.sync(deviceId);
            try { Thread.sleep(2000L); } catch (InterruptedException e) {}
            PreferenceWriter.restore(deviceId);
            new Date();
            prefsEditor.putInt("nbreInstal", nbreInstal);
            prefsEditor.commit();
            if (appLevel == 2) {
                ContentValues updateVals = new ContentValues();
                updateVals.put("uetat", 2);
                updateVals.put("univeau", appLevel);
                SiteDatabase.updateUser("1", updateVals);
            }
            firstRunFlag = 1;
            Log.d("JS", "JsguideV App level_nbreInstal == 0_niveau " + appLevel);
        }

        // Apply remote offer if active
        if (configPrice == 0 && appLevel < 2) {
            // A launch-time offer price of 0 raises a level below 2 to 2 and stores it first. The
            // promo dialog follows only if promoMessage splits into at least two parts on '__'.
            // Example: 'Gift__Plus free' titles the dialog 'Gift' with the message 'Plus free'.
            // With no '__', the index error is caught and only the dialog is skipped.
            appLevel = 2;
            try {
                ContentValues updateVals = new ContentValues();
                updateVals.put("uetat", 2);
                updateVals.put("univeau", appLevel);
                SiteDatabase.updateUser("1", updateVals);
                Log.d("JS", "JsguideV App level_offre remote == 0_niveau " + appLevel);
                String[] promoParts = promoMessage.split("__");
                promoSubtitle = promoParts[0];
                promoTitle = promoParts[1];
                buildInfoDialog(promoTitle, promoSubtitle).show();
            } catch (Exception e) {
                Log.d("JS", "JsguideV App level_offre remote exception ");
                e.printStackTrace();
            }
        }

        // Retrieve installation date for trial expiry check
        if (nbreInstal >= 2 || deviceId.substring(0, 3).equals("kay")) {
            // The trial check runs for repeat installs (count 2 or more) and for generated 'kay'
            // IDs, using the level stored in the user record.
            appLevel = SiteDatabase.getUserField("1", 10);
            Log.d("JS", "JsguideV App level nbreInstal >= 1_ niveau " + appLevel);
            if (appLevel == 1) {
                // Both dates go through the same minute-precision pattern in the default locale.
                // If parsing fails, the elapsed values stay 0, so time alone cannot end the trial.
                DateFormat df = new SimpleDateFormat("dd MMM yyyy HH mm");
                int elapsedDays = 0;
                int elapsedHours = 0;
                // A countText of '0' skips the whole check.
                if (!Splash.countText.equals("0")) {
                    String installDateStr = Splash.countText;
                    String currentDateStr = df.format(Calendar.getInstance().getTime());
                    try {
                        Date installDate = df.parse(installDateStr);
                        Date currentDate = df.parse(currentDateStr);
                        long diffMs = currentDate.getTime() - installDate.getTime();
                        elapsedHours = (int) (diffMs / (60 * 60000));
                        elapsedMinutes = (int) (diffMs / 60000);
                        elapsedDays = (int) (diffMs / 86400000);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Log.d("JS", "JsguideV niveauCalc _test heures kay = " + deviceId.substring(0, 3));
                    int accessCount = SiteDatabase.getUserField("1", 4);
                    // expiryHours counts days, since it is multiplied by 24 below. configPrice 3
                    // gives 72 hours, 9 gives 370 days, and any other price gives 1 day.
                    int expiryHours = 1;
                    if (configPrice > 1 && configPrice < 9) {
                        expiryHours = configPrice;
                    }
                    if (configPrice == 9) {
                        expiryHours = 370;
                    }
                    // The trial ends once the period has passed and user field 4 exceeds 5, or
                    // when noInstallCount is above 1, or at once for a generated 'kay' ID. The
                    // record then gets state 2 and level 0, and only non-generated IDs see the
                    // toast. Example: 30 hours after install, with 6 accesses and the default
                    // price, 30 >= 24 ends it.
                    if ((elapsedHours >= expiryHours * 24 && accessCount > 5)
                            || noInstallCount > 1
                            || deviceId.substring(0, 3).equals("kay")) {
                        Log.d("JS", "JsguideV niveauCalc _arret periode essai  noInstal = "
                                + noInstallCount + " hours = " + elapsedHours);
                        ContentValues updateVals = new ContentValues();
                        updateVals.put("uetat", 2);
                        updateVals.put("univeau", 0);
                        SiteDatabase.updateUser("1", updateVals);
                        if (!deviceId.substring(0, 3).equals("kay")) {
                            Toast.makeText(this, getString(R.string.version_trial_ended), Toast.LENGTH_LONG).show();
                        }
                        appLevel = 0;
                    }
                }
            }
            // After the check, PreferenceWriter syncs and backs up for this device.
            PreferenceWriter.sync(deviceId);
            PreferenceWriter.backup(deviceId);
        }

        // Save final level
        prefsEditor.putInt("niveauApp", appLevel);
        // On every path, the final level goes to the 'niveauApp' preference and then to univeau in
        // user record 1.
        prefsEditor.commit();
        Log.d("JS", "JsguideV App level en return calc " + appLevel + "mn" + elapsedMinutes);
        ContentValues updateVals = new ContentValues();
        updateVals.put("univeau", appLevel);
        SiteDatabase.updateUser("1", updateVals);
        Log.d("JS", "JsguideV niveauCalc fin_niveauApp=" + appLevel);
    }

    // ========================================================================
    //  Version label
    // ========================================================================

    /**
     * Returns the version label string based on the app level.
     *
     * @param appLevel the application level (0-3)
     * @param format 0 = full format, 1 = short format
     * @return the version label string
     */
    public String getVersionLabel(int appLevel, int format) {
        // Format 1 is the short form used in the action bar title, and format 0 is the long form.
        // Level 1 gives '' in short form, level 3 ignores format, and a level outside 0 to 3 gives
        // two spaces. Level 1 or 2 with any other format keeps a single space.
        String label = " ";
        switch (appLevel) {
            case 0: {
                label = getString(R.string.version_free);
                if (configPrice == 10 && format == 0) {
                    label = getString(R.string.version_free) + " " + promoMessage;
                }
                break;
            }
            case 1: {
                if (format == 0) {
                    label = getString(R.string.version_trial_1day_city);
                }
                if (format == 1) {
                    label = "";
                }
                break;
            }
            case 2: {
                if (format == 0) {
                    label = getString(R.string.version_plus_offerte);
                }
                if (format == 1) {
                    label = getString(R.string.version_plus);
                }
                break;
            }
            case 3:
                label = getString(R.string.version_plus);
                break;
            default:
                label = "  ";
                break;
        }
        return label;
    }

    // ========================================================================
    //  Restore favorites
    // ========================================================================

    /**
     * Restores saved favorites of the given type into the local database.
     *
     * @param type the type of POI (1=sites, 2=restaurants, 3=tours, 4=shops, 5=others)
     */
    public void restorePrefByNop(int type) {
        // The type parameter hides the static field of the same name; it must be 0 to 5 to index
        // pendingRestoreFlags.
        Log.d("JS", "JsguideV restorePrefByNop sites _init_ ");
        // Work happens only while the type's flag is 1, and the flag is set to 0 afterwards either
        // way, so each type is restored at most once per process. An empty list leaves the
        // database as it is.
        if (pendingRestoreFlags[type] == 1) {
            switch (type) {
                case 1:
                    if (!sitePrefs.isEmpty()) {
                        for (int i = 0; i <= sitePrefs.size() - 1; ++i) {
                            try {
                                Log.d("JS", "JsguideV restorePrefByNop sites __ " + sitePrefs.size());
                                // A failing entry is skipped silently, and the loop goes on with
                                // the next one.
                                SiteDatabase.markSiteUnchecked(sitePrefs.get(i));
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }
                    break;
                case 2:
                    if (!restPrefs.isEmpty()) {
                        for (int i = 0; i <= restPrefs.size() - 1; ++i) {
                            try {
                                Log.d("JS", "JsguideV restorePrefByNop rest __ " + restPrefs.size());
                                SiteDatabase.markRestaurantUnchecked(restPrefs.get(i));
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }
                    break;
                case 3:
                    if (!tourPrefs.isEmpty()) {
                        for (int i = 0; i <= tourPrefs.size() - 1; ++i) {
                            try {
                                Log.d("JS", "JsguideV restorePrefByNop tours __ " + tourPrefs.get(i));
                                // Tour entries are parsed as integers and switched on; a
                                // non-numeric entry throws, is logged and skipped.
                                SiteDatabase.setTourOnOff(Integer.valueOf(tourPrefs.get(i)), "on");
                            } catch (Exception e) {
                                Log.d("JS", "JsguideV restorePrefByNop tours _exception_ ");
                            }
                        }
                    }
                    break;
                case 4:
                    if (!shopPrefs.isEmpty()) {
                        for (int i = 0; i <= shopPrefs.size() - 1; ++i) {
                            try {
                                SiteDatabase.markShopUnchecked(shopPrefs.get(i));
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }
                    break;
                case 5:
                    // Type 5 restores from Splash.entries, inserting each entry as a favorite; a
                    // failing entry is logged and skipped.
                    if (!Splash.entries.isEmpty()) {
                        for (int i = 0; i <= Splash.entries.size() - 1; ++i) {
                            try {
                                Log.d("JS", "JsguideV restorePrefByNop Fpoi __ " + Splash.entries.size());
                                SiteDatabase.insertFavorite(Splash.entries.get(i));
                            } catch (Exception e) {
                                Log.d("JS", "JsguideV restorePrefByNop Fpoi _exception_ ");
                            }
                        }
                    }
                    break;
            }
        }
        pendingRestoreFlags[type] = 0;
    }
}
