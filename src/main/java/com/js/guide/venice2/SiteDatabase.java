/*
 * Static data-access layer over one SQLCipher database holding the sites, restaus, shops, tours,
 * favorite and user tables. An init method (initDatabase or openDatabaseFromAssets) must run
 * first: it sets dbPassword and dbDirectory, may copy the bundled asset dbout over dbin, and
 * builds dbHelper. openDatabase then fills the shared static database handle that every query here
 * reads. Single-row lookups select by _id, nop, nfr or ntour and read columns by position. List
 * methods turn a choice code into a WHERE clause and collect one column per row, and the proximity
 * methods keep rows within j metres of a point, some of them sorting by rounded distance. Several
 * methods also write shared JsGuideV state such as itemsListDist, the per-type preference lists
 * and dbErrorFlag.
 */
package com.js.guide.venice2;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import database.DatabaseVerifier;
import app.database.FavoriteRecord;
import app.database.PoiDatabase;
import app.database.PoiRecord;
import app.database.PrefsHolder;
import database.RestaurantRecord;
import database.ShopRecord;
import database.TourRecord;

import net.sqlcipher.DatabaseUtils;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class SiteDatabase {
    /**
     * Replaced with the app's database folder once an init method runs.
     */
    static String dbDirectory = "/data/data/com.js.guide.venice2/databases/";
    /**
     * Both init methods set this to what checkDbExists reported before any asset copy.
     * initDatabase itself decides whether to copy by testing JsGuideV.dbReady, which is a separate
     * field.
     */
    public static boolean dbReady;
    /**
     * openDatabaseFromAssets sets 1 when openDatabase returned without throwing and 0 when it
     * threw; the 0 case is the one that copies the asset over dbin.
     */
    public static int dbStatus;
    /**
     * Key for every open of dbin. Both init methods replace it before checkDbExists and
     * openDatabase use it, so those two must not run before an init method.
     */
    public static String dbPassword = "x";
    /**
     * Shared handle that every query in this class uses. It stays null until openDatabase runs, so
     * a query before that throws NullPointerException, and openAllDatabases treats any throw from
     * its probe query as the cue to open the stores.
     */
    private static SQLiteDatabase database;
    /**
     * Built by the init methods; openDatabase needs it, and closeHelper closes it.
     */
    private static VeniceDatabaseHelper dbHelper;

    /**
     * cat names the table, cat2 the category, and choice picks the filter. Choice 1 keeps rows of
     * that table in cat2 with freq at least 1, and 2 keeps every row of the table with freq at
     * most 2. Choices 3 and 0 ignore cat and read sites: 3 keeps cat2 rows with freq at least 2,
     * and 0 keeps cat2 rows with utpref 0. Column 21 of each row is returned in cursor order. Any
     * other choice leaves c null, and the loop then throws NullPointerException.
     */
    public static String[] getPoiNamesByChoice(String cat, int cat2, int choice) {
        String entry = null;
        ArrayList<String> poiList = new ArrayList<>();
        Cursor c = null;

            Log.d("JS", "PoiBDD___getEntChoice__init_" + cat2 + "__" + choice);


            if (choice == 1) {
                Log.d("JS", "PoiBDD___getEntChoice__choice sup 0");
                String chercheColEtToile = " select * from'" + cat + "' where cat like  '" + cat2 + "' and freq >= '" + choice + "' ORDER BY cat DESC";
                c = database.rawQuery(chercheColEtToile, null);
            }


            if (choice == 2) {
                Log.d("JS", "PoiBDD___getEntChoice__choice sup 0");
                String chercheColEtToile = " select * from'" + cat + "' where freq <= '" + choice + "' ORDER BY cat DESC";
                c = database.rawQuery(chercheColEtToile, null);
            }


            if (choice == 3) {
                Log.d("JS", "PoiBDD___getEntChoice__choice sup 0");
                // choice - 1 turns the threshold into 2, so choice 3 returns the same rows as a
                // freq >= 2 filter on sites.
                String chercheColEtToile = " select * from sites where cat like  '" + cat2 + "' and freq >= '" + (choice - 1) + "' ORDER BY cat DESC";
                c = database.rawQuery(chercheColEtToile, null);
            }

            if (choice == 0) {
                Log.d("JS", "PoiBDD___getEntChoice__choice _=0");
                String chercheColEtToile = " select * from sites where cat like  '" + cat2 + "' and utpref like '" + choice + "' ORDER BY cat DESC";
                c = database.rawQuery(chercheColEtToile, null);
            }

        // An empty result skips the loop and returns a zero-length array, not null.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            entry = c.getString(21);
            poiList.add(entry);
            c.moveToNext();
        }
        c.close();
        String[] entries = new String[poiList.size()];
        poiList.toArray(entries);
        Log.d("JS", "PoiBDD____entries_choice__" + choice + "__" + entries.length);
        return entries;
    }


    /**
     * Returns column 4 of the row at index position among restaus rows in category cat. Choices 0
     * and 3 keep only rows whose utpref matches the choice as text, and any other choice keeps the
     * whole category. Returns null when nothing matches. A position past the last match throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getRestaurantNopByChoice(int cat, int position, int choice) {
        String entry = null;
        ArrayList<String> poiList = new ArrayList<String>();
        Cursor c = null;
        Log.d("JS", "PoiBDD___getRestNopByChoice__init_" + cat + "_" + position + "_" + choice);
        // The two tests on choice are complementary, so exactly one query runs and c is set before
        // the count check.
        if ((choice == 3) || (choice == 0)) {
            c = null;
        } else {
            Log.d("JS", "PoiBDD___getRestNopByChoice__choice sup 0");
            String chercheColEtToile = " select * from restaus where cat like  '" + cat + "' ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, null);
        }
        if ((choice == 3) || (choice == 0)) {
            Log.d("JS", "PoiBDD___getRestNopByChoice__choice _=0");
            String chercheColEtToile = " select * from restaus where cat like  '" + cat + "' and utpref like '" + choice + "' ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, null);
        }

        if ((c != null) && (c.getCount() > 0)) {
            Log.d("JS", "PoiBDD___getRestNopByChoice__result != null");
            c.moveToFirst();
            while (!c.isAfterLast()) {
                entry = c.getString(4);
                Log.d("JS", "PoiBDD___getRestNopByChoice__result != null" + entry);
                poiList.add(entry);
                c.moveToNext();
            }
            c.close();
            String[] entries = new String[poiList.size()];
            poiList.toArray(entries);
            // entries[0] is read only after getCount() > 0 has been checked, so this log line
            // never indexes an empty array.
            Log.d("JS", "PoiBDD__GetRestNopByChoice_entries_choice__" + choice + "_" + poiList.size() + "_" + entries[0]);
            return entries[position];
        } else {
            Log.d("JS", "PoiBDD___getRestNopByChoice__result == null");
            return null;
        }
    }


    /**
     * Sets utpref to '1' on every shops row, because update is called with no WHERE clause.
     */
    public static void resetShopPrefs() {

        DatabaseUtils.queryNumEntries(database, "shops");
        ContentValues args = new ContentValues();
        args.put("utpref", "1");
        database.update("shops", args, null, null);
    }

    /**
     * Collects column 0 of every favorite whose cat is at least 0, in cursor order. Returns null,
     * not an empty array, when no row matches, so callers must check for null.
     */
    public static String[] getFavoriteNames() {
        Cursor c = null;
        String noPoi = null;
        ArrayList<String> poiList = new ArrayList<String>();
        String[] nFavoritePois = null;
        // The projection is one string holding all five names, and the query places it as the
        // select list. Column positions therefore follow that order: 0 _id, 1 nfr, 2 lat, 3 longi,
        // 4 cat.
        c = database.query("favorite",
                new String[]{"_id, nfr, lat, longi,cat"},
                "cat >= 0 ", null, null,
                null, null);
        Log.d("JS", "PoiBDD__fav__liste entries");
        if ((c != null) && (c.getCount() != 0)) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                noPoi = c.getString(0);

                poiList.add(noPoi);
                c.moveToNext();

            }
            c.close();
            nFavoritePois = new String[poiList.size()];
            poiList.toArray(nFavoritePois);
            Log.d("JS", "PoiBDD____liste entries_" + poiList.size() + "___" + nFavoritePois);
        } else {
            Log.d("JS", "PoiBDD____getAllFpoi_1 null  ");
            if (c != null) c.close();
        }

        return nFavoritePois;
    }


    /**
     * Reads column 4 of the first restaus row whose _id matches id; getRestaurantNfrById2 reads
     * column 1 for the same row. A matching row must exist, otherwise reading from the empty
     * cursor throws.
     */
    public static String getRestaurantNfrById(String id) {
        Cursor c = null;
        String nfr = null;
        Log.d("JS", "PoiBDD_getRestNfrById________" + id);
        // With LIKE, SQLite treats % and _ in the bound value as wildcards and ignores ASCII case.
        // An argument containing % can therefore match several rows, and the first one in
        // cat-descending order is read.
        String chercheColEtToile = " select * from restaus where _id like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(id)});
        c.moveToFirst();
        nfr = c.getString(4);
        c.close();
        Log.d("JS", "PoiBDD_getRestNopById________" + nfr);
        return nfr;
    }


    /**
     * Sets tourutpref to '1' on every tours row; no WHERE clause is passed.
     */
    public static void resetTourPrefs() {

        DatabaseUtils.queryNumEntries(database, "tours");
        ContentValues args = new ContentValues();
        args.put("tourutpref", "1");
        database.update("tours", args, null, null);
    }

    /**
     * Returns column 0, read as an int, of the first favorite whose nfr matches. With no match the
     * read from the empty cursor throws.
     */
    public static int getFavoriteIdByNfr(String nfr) {
        Cursor c = null;

        String favoriteNfr = " select * from favorite where nfr like  ? ORDER BY cat DESC";
        c = database.rawQuery(favoriteNfr, new String[]{String.valueOf(nfr)});
        c.moveToFirst();
        int prix = c.getInt(0);
        c.close();
        return prix;
    }

    /**
     * Returns column 4 of the first restaus row whose nfr matches; the row must exist.
     */
    public static String getRestaurantNopByNfr(String nfr) {
        Cursor c = null;

        String chercheColEtToile = " select * from restaus where nfr like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(nfr)});
        c.moveToFirst();
        String nop = c.getString(4);
        c.close();
        return nop;
    }

    /**
     * Resets every sites row in one update: utpref becomes '1' and enwiki '0'. These are the same
     * two values markSiteChecked writes for a single site.
     */
    public static void resetSitePrefs() {
        DatabaseUtils.queryNumEntries(database, "sites");
        ContentValues args = new ContentValues();
        args.put("utpref", "1");
        args.put("enwiki", "0");
        database.update("sites", args, null, null);
        Log.d("JS", "PoiBDD____reste pref ______");

    }

    /**
     * Reads only the first favorite with cat 0 and returns its column 0 in a one-element array;
     * further matching rows are not read. Returns null when no favorite has cat 0.
     */
    public static String[] getCheckedFavoriteNfrs() {
        Cursor c = null;
        String noPoi = null;
        int i = 0;
        ArrayList<String> poiList = new ArrayList<String>();
        String[] nFavoritePois = null;
        c = database.query("favorite",
                new String[]{"_id, nfr, lat, longi,cat"},
                "cat = 0", null, null,
                null, null);
        Log.d("JS", "PoiBDD__fav__liste entries" + c.getCount());
        if (c.getCount() >= 1) {
            c.moveToFirst();


            Log.d("JS", "PoiBDD_getFavoriteIdChecked___c=null_");

            // i is never changed, so this always reads column 0.
            noPoi = c.getString(i);
            poiList.add(noPoi);
            nFavoritePois = new String[poiList.size()];
            poiList.toArray(nFavoritePois);
            Log.d("JS", "PoiBDD____liste entries_" + poiList.size() + "___" + nFavoritePois);

        } else {
            nFavoritePois = null;
        }
        c.close();
        return nFavoritePois;
    }

    /**
     * Returns column 14 (utpref in the restaus column list) of the row whose _id matches id.
     */
    public static int getRestaurantPrefById(String id) {
        Cursor c = null;


        String chercheColEtToile = " select * from restaus where _id like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(id)});
        c.moveToFirst();
        int nop = c.getInt(14);
        c.close();
        Log.d("JS", "PoiBDD___getPrefByIdRest______" + nop);
        return nop;
    }


    /**
     * Returns the _id of the site whose nop matches, or 0 when getSiteByNop finds none. A caller
     * cannot tell a missing site from one stored with _id 0.
     */
    public static int getSiteIdOrZeroByNop(String Nop) {
        PoiRecord currentRatp = null;
        currentRatp = getSiteByNop(Nop);
        if (currentRatp == null) return 0;
        int intId = currentRatp.getId();
        return intId;
    }

    /**
     * Returns {lat, longi} parsed from the text of columns 2 and 3 of the favorite with this _id.
     * Double.parseDouble throws NumberFormatException on non-numeric text and NullPointerException
     * on a null column.
     */
    public static Double[] getFavoriteLocationById(int id) {
        Cursor c = null;
        String chercheColEtToile = " select * from favorite where _id like  '" + id + "' ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, null);
        c.moveToFirst();
        double lat = Double.parseDouble(c.getString(2));
        double longi = Double.parseDouble(c.getString(3));
        Log.d("JS", "PoiBDD_getLocationById_______" + c.getString(2));
        Double[] location = {lat, longi};
        c.close();
        return location;
    }

    /**
     * Returns column 10 (type in the restaus column list) of the row whose _id matches id.
     */
    public static String getRestaurantTypeById(String id) {
        Cursor c = null;
        String chercheColEtToile = " select * from restaus where _id like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(id)});
        c.moveToFirst();
        String nop = c.getString(10);
        c.close();
        Log.d("JS", "PoiBDD___getTypeByNfrRest______" + nop);
        return nop;
    }

    /**
     * Works like getSiteIdOrZeroByNop, for restaurants: 0 stands for no match.
     */
    public static int getRestaurantIdByNop(String Nop) {
        RestaurantRecord currentRatp = null;
        currentRatp = getRestaurantByNop(Nop);
        if (currentRatp == null) return 0;
        int intId = currentRatp.getId();
        return intId;
    }


    /**
     * Returns the nfr of every favorite in cursor order. As a side effect, it renumbers _id to 1,
     * 2, 3 and so on in that same order; for example, rows read with ids 2, 5 and 9 end with 1, 2
     * and 3. Returns an empty array when the table is empty.
     */
    public static String[] getAllFavoriteNfrs() {
        Cursor c = null;
        String noPoi = null;
        int j = 1;
        ArrayList<String> poiList = new ArrayList<String>();
        String[] nFavoritePois = null;
        String chercheColEtToile = " select * from favorite";
        c = database.rawQuery(chercheColEtToile, null);
        Log.d("JS", "PoiBDD__fav__liste entries");
        if ((c != null) && (c.getCount() != 0)) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                noPoi = c.getString(1);
                poiList.add(noPoi);
                // The UPDATE matches by nfr, not by the old _id. Rows that share an nfr therefore
                // all end with the number given to the last of them.
                database.execSQL("UPDATE favorite SET _id=" + (j) + " WHERE nfr=?", new String[]{String.valueOf(noPoi)});
                j++;
                c.moveToNext();
            }
        } else {
            Log.d("JS", "PoiBDD____getAllFpoi_1 null  ");
        }
        // The close sits in a try, so an error while closing does not stop the list from being
        // returned.
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        nFavoritePois = new String[poiList.size()];
        poiList.toArray(nFavoritePois);
        Log.d("JS", "PoiBDD____liste entries_" + poiList.size() + "___" + nFavoritePois);
        return nFavoritePois;
    }

    /**
     * Loads the first restaus row whose nfr matches as a RestaurantRecord through
     * cursorToRestaurant. That method fills only id, nfr, nop, codeprix, type, utpref, lat, longi
     * and comment, and returns null when no row matches.
     */
    public static RestaurantRecord getRestaurantByNfr(String nfr) {
        net.sqlcipher.Cursor c = null;
        c = database.query("restaus",
                new String[]{"_id, nfr, ses, vapo, nop, cat, pos, tel, prix, codeprix,type,qprix,freq,jschoix, utpref, lat, longi, adresse, comment"},

                "nfr LIKE ?", new String[]{String.valueOf(nfr)}, null,
                null, null);

        Log.d("JS", "PoiBDD___getRpoiWithNfr__" + nfr + "____" + c.getCount());
        RestaurantRecord rpoi = cursorToRestaurant(c);
        c.close();

        return rpoi;

    }

    /**
     * Returns the shop _id for Nop, or 0 when getShopByNop finds none.
     */
    public static int getShopIdByNop(String Nop) {
        ShopRecord currentSpoi = null;
        currentSpoi = getShopByNop(Nop);
        if (currentSpoi == null) return 0;
        int intId = currentSpoi.getId();
        return intId;
    }

    /**
     * Returns column 1 (nfr) of the favorite whose _id matches; the row must exist.
     */
    public static String getFavoriteNfrById(String id) {
        Cursor c = null;
        String favoriteNfr = " select * from favorite where _id like  ? ORDER BY cat DESC";
        c = database.rawQuery(favoriteNfr, new String[]{String.valueOf(id)});
        c.moveToFirst();
        String nfr = c.getString(1);
        c.close();
        return nfr;
    }

    /**
     * Like getRestaurantByNfr but matches on nop. markRestaurantChecked and
     * markRestaurantUnchecked load the record they change through it, and updateRestaurant writes
     * back by that same nop.
     */
    public static RestaurantRecord getRestaurantByNop(String Nop) {
        net.sqlcipher.Cursor c = null;


        c = database.query("restaus",
                new String[]{"_id, nfr, ses, vapo, nop, cat, pos, tel, prix, codeprix,type,qprix,freq,jschoix, utpref, lat, longi, adresse, comment"},

                "nop LIKE ?", new String[]{String.valueOf(Nop)}, null,
                null, null);

        RestaurantRecord rpoi = cursorToRestaurant(c);
        c.close();

        return rpoi;

    }

    /**
     * Returns utpref of the restaurant matching nfr. With no match getRestaurantByNfr returns
     * null, and getUtpref then throws NullPointerException.
     */
    public static int getRestaurantPrefByNfr(String nfr) {
        RestaurantRecord rpoi = getRestaurantByNfr(nfr);
        int prop = rpoi.getUtpref();
        return prop;
    }

    /**
     * Collects the nfr of every favorite whose cat is at most 20, in cursor order, and returns the
     * one at index pos. A pos outside 0 to count-1 throws ArrayIndexOutOfBoundsException.
     */
    public static String getFavoriteNfrAt(int pos) {
        Cursor c = null;

        String nFavoritePois = null;
        ArrayList<String> poiList = new ArrayList<String>();
        String[] nFavoritePoisStab = null;

        c = database.query("favorite",
                new String[]{"_id, nfr, lat, longi,cat"},
                "cat" + " <= \"" + 20 + "\"", null, null,
                null, null);
        Log.d("JS", "PoiBDD__fav__liste entries" + pos);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            nFavoritePois = c.getString(1);
            poiList.add(nFavoritePois);
            c.moveToNext();
        }
        c.close();
        nFavoritePoisStab = new String[poiList.size()];
        poiList.toArray(nFavoritePoisStab);
        nFavoritePois = nFavoritePoisStab[pos];

        Log.d("JS", "PoiBDD____liste entries_" + poiList.size() + "___" + nFavoritePoisStab);
        return nFavoritePois;
    }

    /**
     * Returns column 5 (cat in the shops column list) of the shop with this _id.
     */
    public static Integer getShopCatById(Integer id) {

        Cursor c = null;
        String shopCat = " select * from shops where _id like  '" + id + "' ORDER BY cat DESC";
        c = database.rawQuery(shopCat, null);
        c.moveToFirst();
        Integer cat2 = c.getInt(5);
        c.close();
        Log.d("JS", "PoiBDD___getCatByNfrShops______" + cat2);
        return cat2;

    }

    /**
     * Returns utpref of the shop matching nfr. getShopByNfr returns null on no match, which makes
     * getUtpref throw.
     */
    public static int getShopPrefByNfr(String nfr) {
        ShopRecord spoi = getShopByNfr(nfr);
        int prop = spoi.getUtpref();
        return prop;

    }

    /**
     * Returns column 0 of each favorite, with _id up to 600, that lies within j metres of (lat,
     * longi), in cursor order. Returns null rather than an empty array when none is that close.
     * pos is only logged.
     */
    public static String[] getFavoriteNfrsNear(int pos, double lat, double longi, int j) {

        Location locationA = new Location("locationA");
        locationA.setLatitude(lat);
        locationA.setLongitude(longi);
        ArrayList<String> poiList = new ArrayList<String>();
        Cursor c = null;
        c = database.query("favorite",
                new String[]{"_id, nfr, lat, longi,cat"},
                "_id" + " <= \"" + 600 + "\"", null, null,
                null, null);
        if (c == null) return null;
        Log.d("JS", "getFavsProxy____liste entries" + pos + "__" + lat + "___" + longi);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Location locationB = new Location("locationB");
            locationB.setLatitude(c.getDouble(2));
            locationB.setLongitude(c.getDouble(3));
            Log.d("JS", "getFavsChoiceProxy____locations__" + c.getDouble(2) + "___" + c.getDouble(3));
            double dist = locationA.distanceTo(locationB);
            Log.d("JS", "getFavsChoiceProxy____locations" + dist);
            // Location.distanceTo gives metres, so j is a radius in metres. A favorite exactly j
            // metres away is kept, because the test is <=.
            if (dist <= j) {
                Log.d("JS", "getFavsProxy____liste entries___lat compare");
                poiList.add(c.getString(0));
            }

            c.moveToNext();
        }
        c.close();
        Log.d("JS", "PoiBDD____liste entries_" + poiList);
        String[] entries = new String[poiList.size()];

        poiList.toArray(entries);
        Log.d("JS", "PoiBDD____liste entries_" + pos + "___" + entries);
        if (entries.length == 0) {
            entries = null;
        }
        return entries;
    }


    /**
     * The argument is matched against _id, not nfr, so callers must pass a shop id. Column 9
     * (codeprix in the shops column list) is read as the price level turned into symbols below.
     */
    public static String getShopPrixStarsByNfr(String nfr2) {
        Cursor c = null;
        Log.d("JS", "PoiBDD___getPrixByNfrShops__init_");
        String chercheColEtToile = " select * from shops where _id like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(nfr2)});
        c.moveToFirst();
        Integer prix = c.getInt(9);
        c.close();

        String starStr = null;
        // prix 1 to 4 repeats JsGuideV.currencySymbol that many times, for example 3 gives three
        // symbols. Any other value returns null.
        if (prix == 1) {
            starStr = JsGuideV.currencySymbol;
        }
        if (prix == 2) {
            starStr = JsGuideV.currencySymbol + JsGuideV.currencySymbol;
        }
        if (prix == 3) {
            starStr = JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol;
        }
        if (prix == 4) {
            starStr = JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol;
        }

        Log.d("JS", "PoiBDD___getPrixByNfrShops______" + prix);
        return starStr;
    }

    /**
     * Returns the site's utpref, or 0 when no site matches Nop. A missing site and a site with
     * utpref 0 give the same result.
     */
    public static int getSitePrefByNop(String Nop) {
        PoiRecord currentRatp = null;
        currentRatp = getSiteByNop(Nop);

        if (currentRatp == null) return 0;
        int intId = currentRatp.getUtpref();
        return intId;
    }

    /**
     * Loads the first favorite whose nfr matches through cursorToFavorite. That method sets nfr,
     * cat, lat and longi but not _id, and returns null when no row matches.
     */
    public static FavoriteRecord getFavoriteByNfr(String nfr) {

        net.sqlcipher.Cursor c = null;

        c = database.query("favorite",
                new String[]{"_id, nfr, lat, longi,cat"},
                "nfr LIKE ?", new String[]{String.valueOf(nfr)}, null,
                null, null);

        Log.d("JS", "PoiBDD_getPoiWithNfr_____" + nfr);


        FavoriteRecord fpoi = cursorToFavorite(c);
        if (c != null)
            c.close();

        return fpoi;
    }

    /**
     * Returns column 1 (nfr) of shops in category cat. Choice 0 keeps rows whose utpref is 0, and
     * any other choice keeps the whole category. The two ifs are complementary, so c is always
     * set.
     */
    public static String[] getShopEntriesByChoice(int cat, int choice) {
        String entry = null;

        ArrayList<String> poiList = new ArrayList<>();
        Cursor c = null;
        Log.d("JS", "PoiBDD___getShopsEntChoice__init_" + cat + "__" + choice);
        if (choice != 0) {
            Log.d("JS", "PoiBDD___getShopsEntChoice__choice sup 0");
            String chercheColEtToile = " select * from shops where cat like  '" + cat + "' ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, null);
        }
        if (choice == 0) {
            Log.d("JS", "PoiBDD___getShopsEntChoice__choice _=0");
            String chercheColEtToile = " select * from shops where cat like  '" + cat + "' and utpref like '" + choice + "' ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, null);
        }
        c.moveToFirst();
        while (!c.isAfterLast()) {
            entry = c.getString(1);
            Log.d("JS", "PoiBDD____Shops entries_choice__" + choice + "__" + entry);
            poiList.add(entry);
            c.moveToNext();
        }
        c.close();
        String[] entries = new String[poiList.size()];
        poiList.toArray(entries);
        Log.d("JS", "PoiBDD____Shops entries_choice__" + choice + "__" + entries.length);
        return entries;
    }

    /**
     * Returns utpref of the restaurant matching nop. No match makes getUtpref throw
     * NullPointerException.
     */
    public static int getRestaurantPrefByNop(String nop) {
        RestaurantRecord rpoi = getRestaurantByNop(nop);
        int prop = rpoi.getUtpref();
        return prop;
    }

    /**
     * Parses column 8 (freq in the sites column list) of the site with this _id as an int. A null
     * or non-numeric value makes Integer.parseInt throw. getTourNodesByChoice calls this once per
     * tour node.
     */
    public static int getSiteFreqById(String id) {
        Cursor c = null;


        String chercheColEtToile = " select * from sites where _id like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(id)});
        c.moveToFirst();
        String nop = c.getString(8);
        c.close();
        return Integer.parseInt(nop);
    }


    /**
     * Returns column 0 (_id) of the first shop whose nfr matches, as text.
     */
    public static String getShopKeyByNfr(String nfr) {
        Cursor c = null;


        String chercheColEtToile = " select * from shops where nfr like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(nfr)});
        c.moveToFirst();
        String nop = c.getString(0);
        c.close();
        return nop;
    }

    /**
     * Returns utpref of the shop matching nop; no match throws NullPointerException.
     */
    public static int getShopPrefByNop(String nop) {
        ShopRecord spoi = getShopByNop(nop);
        int prop = spoi.getUtpref();
        return prop;
    }

    /**
     * Same as getSiteFreqById but selects the site by nfr.
     */
    public static int getSiteFreqByNfr(String nfr) {
        Cursor c = null;


        String chercheColEtToile = " select * from sites where nfr like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(nfr)});
        c.moveToFirst();
        String nop = c.getString(8);
        c.close();
        return Integer.parseInt(nop);
    }

    /**
     * Returns column 0 (_id) of the first shop whose nop matches nop2.
     */
    public static String getShopKeyByNop(String nop2) {
        Cursor c = null;


        String chercheColEtToile = " select * from shops where nop like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(nop2)});
        c.moveToFirst();
        String nop = c.getString(0);
        c.close();


        return nop;
    }

    /**
     * Copies the key of every row whose preference column is '0' into the JsGuideV list for type
     * cat: 1 sites, 2 restaus, 3 tours, 4 shops. For example, cat 3 reads tours where tourutpref
     * is '0' and adds column 0 of each row to tourPrefs. Types 0 and 5 fall back to sites and
     * utpref but add to no list. cat must be 0 to 5, or id[cat] throws.
     */
    public static void savePrefByType(int cat) {
        // column read for each type (index = type)
        int[] id = new int[6];
        // Column 4 is nop in the sites, restaus and shops column lists, and column 0 is _id in
        // tours. The lists therefore hold nop for types 1, 2 and 4 and _id for tours.
        id[0] = 1;
        id[1] = 4;
        id[2] = 4;
        id[3] = 0;
        id[4] = 4;
        id[5] = 1;
        String catN = "sites", catP = "utpref";
        // pendingRestoreFlags[cat] is set to 1 both before the query and again at the end, so an
        // exception between the two still leaves it set.
        JsGuideV.pendingRestoreFlags[cat] = 1;
        String nop = null;
        Cursor c = null;
        if (cat == 1) {
            catN = "sites";
            catP = "utpref";
        }
        if (cat == 2) {
            catN = "restaus";
            catP = "utpref";
        }
        if (cat == 3) {
            catN = "tours";
            catP = "tourutpref";
        }
        if (cat == 4) {
            catN = "shops";
            catP = "utpref";
        }

        // Only the table and column names vary between types; the filter is always the text '0'.
        String chercheColEtToile = " select * from " + catN + " where " + catP + " like '0'";
        Log.d("JS", "savePrefByType__0__" + chercheColEtToile);
        c = database.rawQuery(chercheColEtToile, null);
        Log.d("JS", "savePrefByType__2__" + c.getCount());
        if (c.getCount() == 0) {
            Log.d("JS", "savePrefByType__3__" + cat);
            c.close();

        } else {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                nop = c.getString(id[cat]);

                if (cat == 1) {
                    JsGuideV.sitePrefs.add(nop);
                }
                if (cat == 2) {
                    JsGuideV.restPrefs.add(nop);
                }
                if (cat == 3) {
                    JsGuideV.tourPrefs.add(nop);
                }
                if (cat == 4) {
                    JsGuideV.shopPrefs.add(nop);
                }
                c.moveToNext();
            }
            Log.d("JS", "savePrefByType__4__" + cat);

            c.close();
        }
        JsGuideV.pendingRestoreFlags[cat] = 1;
        Log.d("JS", "savePrefByType__fin__" + cat);

    }


    /**
     * Returns column 0 (_id) of the first site whose nfr matches. Returns null when no row matches
     * or when the query throws, because every exception is caught.
     */
    public static String getSiteIdByNfr(String nfrSpt) {
        Cursor c = null;
        String id = null;
        Log.d("JS", "BDD___getIdByNfr__init_" + nfrSpt);
        try {
            String chercheColEtToile = " select * from sites where nfr like  ? ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(nfrSpt)});
            c.moveToFirst();
            id = c.getString(0);
            c.close();
        } catch (Exception e) {
            if (c != null) c.close();
        }

        return id;
    }

    /**
     * Same filters as getShopEntriesByChoice, but returns column 0 (_id) of each shop.
     */
    public static String[] getShopIdsByChoice(int cat, int choice) {
        String entry = null;
        String[] entries = null;
        ArrayList<String> poiList = new ArrayList<>();
        Cursor c = null;
        Log.d("JS", "PoiBDD___getShopsEntChoice__init_" + cat + "__" + choice);
        if (choice != 0) {
            Log.d("JS", "PoiBDD___getShopsEntChoice__choice sup 0");
            String chercheColEtToile = " select * from shops where cat like  '" + cat + "' ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, null);
        }
        if (choice == 0) {
            Log.d("JS", "PoiBDD___getShopsEntChoice__choice _=0");
            String chercheColEtToile = " select * from shops where cat like  '" + cat + "' and utpref like '" + choice + "' ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, null);
        }
        c.moveToFirst();
        while (!c.isAfterLast()) {
            entry = c.getString(0);
            Log.d("JS", "PoiBDD____Shops entries_id_choice__" + choice + "__" + entry);
            poiList.add(entry);
            c.moveToNext();
        }
        c.close();
        entries = new String[poiList.size()];
        poiList.toArray(entries);
        Log.d("JS", "PoiBDD____Shops entries_choice__" + choice + "__" + entries.length);
        return entries;
    }


    /**
     * Sets cat of the favorite matching nFoPoi to fopoi and writes it back through updateFavorite.
     * cat 0 is the value that getCheckedFavoriteNfrs and deleteCheckedFavorites select. A missing
     * favorite makes getFavoriteByNfr return null, and setCat then throws.
     */
    public static void setFavoriteChecked(String nFoPoi, int fopoi) {
        FavoriteRecord FFpoi = getFavoriteByNfr(nFoPoi);
        FFpoi.setCat(fopoi);
        Log.d("JS", "PoiBDD_setFavoriteChecked_nfr=_" + nFoPoi + "__i=_" + fopoi + "_fpoi=_" + FFpoi.getNfr());
        updateFavorite(FFpoi);
    }

    /**
     * Returns column 0 (_id) of the first site whose nop matches, or null when no row matches or
     * anything throws.
     */
    public static String getSiteIdByNopSafe(String nopSpt) {
        Cursor c = null;
        String id = null;
        Log.d("JS", "BDD___getIdByNop__init_" + nopSpt);

        try {
            String chercheColEtToile = " select * from sites where nop like  ? ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(nopSpt)});
            c.moveToFirst();
            id = c.getString(0);
            c.close();

        } catch (Exception e) {

        }
        return id;
    }

    /**
     * Returns column 0 (_id) of shops within j metres of (lat, longi), in query order. pos 2 keeps
     * rows with jschoix up to 2, pos 3 keeps rows with utpref 0, and any other pos returns null
     * before reading. An empty match gives a zero-length array, not null.
     */
    public static String[] getShopsNearChoice(int pos, double lat, double longi, int j) {
        Cursor c = null;
        String[] entries = null;
        Location locationA = new Location("locationA");
        locationA.setLatitude(lat);
        locationA.setLongitude(longi);

        ArrayList<String> poiList = new ArrayList<String>();
        if (pos == 2) {
            c = database.query("shops",
                    new String[]{"_id, nfr, ses, vapo, nop, cat, pos, tel, prix, codeprix,type,qprix,freq,jschoix, utpref, lat, longi,adresse, comment"},
                    "jschoix" + " <= \"" + pos + "\"", null, null,
                    null, null);
        }

        if (pos == 3) {
            c = database.query("shops",
                    new String[]{"_id, nfr, ses, vapo, nop, cat, pos, tel, prix, codeprix,type,qprix,freq,jschoix, utpref, lat, longi,adresse, comment"},
                    "utpref" + " = 0", null, null,
                    null, null);
        }

        Log.d("JS", "getShopsChoiceProxy____liste entries" + pos + "__" + lat + "___" + longi);

        if (c == null) {
            Log.d("JS", "getRestChoiceProxy____liste entries NULL!!" + pos + "__" + lat + "___" + longi);
            entries = null;
            return entries;
        }

        c.moveToFirst();

        while (!c.isAfterLast()) {
            Location locationB = new Location("locationB");
            locationB.setLatitude(c.getDouble(15));
            locationB.setLongitude(c.getDouble(16));
            double dist = locationA.distanceTo(locationB);

            if (dist <= j) {

                Log.d("JS", "getShopsChoiceProxy____liste entries___lat compare ok");
                poiList.add(c.getString(0));
            }
            c.moveToNext();
        }
        c.close();
        Log.d("JS", "PoiBDD____liste entries_" + poiList);
        entries = new String[poiList.size()];

        poiList.toArray(entries);
        Log.d("JS", "PoiBDD____liste entries_" + pos + "___" + poiList.size());

        return entries;
    }

    /**
     * Writes nfr, lat, longi and cat to every favorite row whose nfr equals the record's nfr. _id
     * is left as it is.
     */
    public static void updateFavorite(FavoriteRecord poi) {
        String nFoPoi = poi.getNfr();

        ContentValues values = new ContentValues();
        values.put("nfr", poi.getNfr());
        values.put("lat", poi.getLat());
        values.put("longi", poi.getLongi());
        values.put("cat", poi.getCat());
        database.update("favorite", values, "nfr"+ "= ?", new String[]{String.valueOf(nFoPoi)});

    }

    /**
     * cat names the table and cterrain the category. pref 4 keeps the whole category, and any
     * other pref keeps only rows whose freq matches it. Returns column 0 of each row.
     */
    public static String[] getItemsByCatAndFreq(String cat, int pref, int cterrain) {
        Cursor c = null;
        ArrayList<String> PoiList = new ArrayList<String>();
        String PoiName = null;
        String[] entries = null;
        String sitesByCat = " select * from " + cat + " where cat like  '" + cterrain + "' ORDER BY cat DESC";

        // The freq form replaces the whole query string rather than extending it, so both forms
        // keep the same category test.
        if (pref != 4) {
            sitesByCat = " select * from " + cat + " where cat like  '" + cterrain + "' and freq like '" + pref + "' ORDER BY cat DESC";
        }
        c = database.rawQuery(sitesByCat, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            PoiName = c.getString(0);
            PoiList.add(PoiName);
            c.moveToNext();
        }
        c.close();
        entries = new String[PoiList.size()];
        PoiList.toArray(entries);
        Log.d("JS", "PoiBDD_3stars___liste entries_" + cterrain + "___" + entries);
        return entries;

    }

    /**
     * Returns {lat, longi} parsed from the text of columns 15 and 16 of the shop with this _id.
     * Non-numeric or null text makes parseDouble throw.
     */
    public static Double[] getShopLocationById(int Id) {


        Cursor c = null;
        String chercheColEtToile = " select * from shops where _id like  '" + Id + "' ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, null);
        c.moveToFirst();
        double lat = Double.parseDouble(c.getString(15));
        double longi = Double.parseDouble(c.getString(16));
        Log.d("JS", "PoiBDD_getShopsLocationById_______" + c.getString(15));
        Double[] location = {lat, longi};
        c.close();
        Log.d("JS", "PoiBDD_getShopsLocationById________" + location[0] + "______" + location[1]);

        return location;
    }

    /**
     * Writes seven fields of poi to the sites row whose nop equals poi's nop. The id argument does
     * not pick the row, and columns such as cat, freq or lat are left unchanged.
     */
    public static void updateSite(int id, PoiRecord poi) {


        ContentValues values = new ContentValues();
        values.put("nfr", poi.getNfr());
        values.put("nop", poi.getNop());
        String nop = poi.getNop();
        values.put("ses", poi.getSes());
        values.put("utpref", poi.getUtpref());
        values.put("enwiki", poi.getEnwiki());
        values.put("nbmypics", poi.getNbMyPics());
        values.put("lastphoto", poi.getLastPhoto());
        database.update("sites", values, "nop"+ "= ?", new String[]{nop});

    }

    /**
     * Returns column 0 (_id) of sites in category Cat whose freq matches 3.
     */
    public static String[] getThreeStarSites(int Cat) {
        Cursor c = null;
        ArrayList<String> PoiList = new ArrayList<String>();
        String PoiName = null;
        String[] entries = null;
        String sitesByCat = " select * from sites where cat like  '" + Cat + "' and freq like '3' ORDER BY cat DESC";
        c = database.rawQuery(sitesByCat, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            PoiName = c.getString(0);
            PoiList.add(PoiName);
            c.moveToNext();
        }
        c.close();
        entries = new String[PoiList.size()];
        PoiList.toArray(entries);
        Log.d("JS", "PoiBDD_3stars___liste entries_" + Cat + "___" + entries);
        return entries;

    }

    /**
     * Returns column 1 (nfr) of the shop with this _id.
     */
    public static String getShopNfrById(String id) {
        String nfr = null;
        Cursor c = null;
        Log.d("JS", "PoiBDD_getShopsNfrById________" + id);
        String chercheColEtToile = " select * from shops where _id like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(id)});
        c.moveToFirst();
        nfr = c.getString(1);
        c.close();
        Log.d("JS", "PoiBDD_getShopsNfrById________" + nfr);
        return nfr;
    }

    /**
     * Sets lastphoto on every site whose nop equals nomi. This is an exact = match, unlike the
     * LIKE reads elsewhere in this class.
     */
    public static void updateSiteLastPhoto(String nomi, String lastPhoto) {

        ContentValues values = new ContentValues();
        values.put("lastphoto", lastPhoto);
        database.update("sites", values, "nop"+ "= ?", new String[]{String.valueOf(nomi)});

    }

    /**
     * Returns column 0 (_id) of sites in category Cat whose utpref is 0. countPrefRows(1) counts
     * the same utpref filter across all categories.
     */
    public static String[] getNoPrefSites(int Cat) {
        Cursor c = null;
        ArrayList<String> PoiList = new ArrayList<String>();
        String PoiName = null;
        String[] entries = null;
        String sitesByCat = " select * from sites where cat like  '" + Cat + "' and utpref like '0' ORDER BY cat DESC";
        c = database.rawQuery(sitesByCat, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            PoiName = c.getString(0);
            PoiList.add(PoiName);
            c.moveToNext();
        }
        c.close();
        entries = new String[PoiList.size()];
        PoiList.toArray(entries);
        Log.d("JS", "PoiBDD_pref___liste entries_" + Cat + "___" + entries);
        return entries;

    }

    /**
     * Returns column 1 (nfr) of the first shop whose nop matches.
     */
    public static String getShopNfrByNop(String nop) {

        Cursor c = null;
        String chercheColEtToile2 = " select * from shops where nop like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile2, new String[]{String.valueOf(nop)});
        c.moveToFirst();
        String nfr = c.getString(1);
        c.close();
        Log.d("JS", "PoiBDD_getShopsNfrById________" + nfr);
        return nfr;
    }

    /**
     * Stores count in nbmypics of the site whose nop equals id. getSitePicCountByNop reads it back
     * from column 21.
     */
    public static void updateSitePicCount(String id, int count) {

        ContentValues values = new ContentValues();
        values.put("nbmypics", count);
        database.update("sites", values, "nop"+ "= ?", new String[]{String.valueOf(id)});

    }

    /**
     * Returns column 0 (_id) of the first site whose nop matches. Unlike getSiteIdByNopSafe, no
     * match throws here instead of returning null.
     */
    public static String getSiteIdByNop(String nop) {

        Cursor c = null;
        String chercheColEtToile2 = " select * from sites where nop like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile2, new String[]{String.valueOf(nop)});
        c.moveToFirst();
        String nfr = c.getString(0);
        c.close();
        Log.d("JS", "PoiBDD_getIdByNop________" + nfr);
        return nfr;
    }


    /**
     * Returns column 4 (nop) of the shop at index pos among those in category cat, after the same
     * choice filter as getShopEntriesByChoice. Returns null when none match, and a pos beyond the
     * matches throws.
     */
    public static String getShopNopsByChoice(int cat, int pos, int choice) {
        Cursor c = null;
        ArrayList<String> poiList = new ArrayList<>();
        String entry = null;
        String nop = null;
        Log.d("JS", "PoiBDD___getShopsNopByChoice__init_" + cat + "_" + pos + "_" + choice);

        if (choice != 0) {

            Log.d("JS", "PoiBDD___getShopsNopByChoice__choice sup 0");
            String chercheColEtToile = " select * from shops where cat like  '" + cat + "' ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, null);
        }
        if (choice == 0) {
            Log.d("JS", "PoiBDD___getShopsNopByChoice__choice _=0");
            String chercheColEtToile = " select * from shops where cat like  '" + cat + "' and utpref like '" + choice + "' ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, null);
        }
        if ((c != null) && (c.getCount() > 0)) {
            Log.d("JS", "PoiBDD___getShopsNopByChoice__result != null");

            c.moveToFirst();
            while (!c.isAfterLast()) {
                entry = c.getString(4);
                Log.d("JS", "PoiBDD___getShopsNopByChoice__result != null" + entry);
                poiList.add(entry);
                c.moveToNext();
            }
            c.close();
            String[] entries = new String[poiList.size()];
            poiList.toArray(entries);
            Log.d("JS", "PoiBDD__GetShopsNopByChoice_entries_choice__" + choice + "_" + poiList.size() + "_" + entries[0]);
            nop = entries[pos];
            return nop;

        } else {
            Log.d("JS", "PoiBDD___getShopsNopByChoice__result == null");
            return null;
        }


    }

    /**
     * Sets enwiki to a single space for the site whose nop equals Nop. This differs from the '0'
     * that markSiteChecked and resetSitePrefs write.
     */
    public static void resetSiteEnWiki(String Nop) {
        PoiRecord currentRatp = null;
        currentRatp = getSiteByNop(Nop);


        ContentValues values = new ContentValues();

        values.put("enwiki", " ");
        database.update("sites", values, "nop"+ "= ?", new String[]{String.valueOf(Nop)});

    }

    /**
     * Reads column position of the user row as an int. Positions follow the listed columns; for
     * example, 2 is usubnbre and 5 is udbversion. The row must exist.
     */
    public static int getUserField(String id, int position) {
        net.sqlcipher.Cursor c = null;

        c = database.query("user",
                new String[]{"_id, udevid, usubnbre, uamount,unote,udbversion,uappversion,ufirstdate,ufirstpresencedate,uetat,univeau,uinstal"},
                "_id LIKE ?", new String[]{String.valueOf(id)}, null,
                null, null);

        int position2 = 0;
        c.moveToFirst();

        position2 = c.getInt(position);

        c.close();
        return position2;
    }

    /**
     * Returns column 4 (nop) of the shop with this _id.
     */
    public static String getShopNopById(String id) {
        String nop = null;
        Cursor c = null;
        Log.d("JS", "PoiBDD_getShopsNfrById________" + id);
        String chercheColEtToile = " select * from shops where _id like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(id)});
        c.moveToFirst();
        nop = c.getString(4);
        c.close();
        Log.d("JS", "PoiBDD_getShopsNopById________" + nop);
        return nop;
    }


    /**
     * Writes only utpref and comment, to the restaus row whose nop equals the record's nop. The id
     * argument does not pick the row.
     */
    public static void updateRestaurant(int id, RestaurantRecord rpoi) {


        ContentValues values = new ContentValues();
        values.put("utpref", rpoi.getUtpref());

        String nop = rpoi.getNop();

        values.put("comment", rpoi.getComment());
        database.update("restaus", values, "nop"+ "= ?", new String[]{nop});

    }


    /**
     * Returns {lat, longi} parsed from columns 11 and 12 of the site with this _id. The proximity
     * methods read the same two columns with getDouble.
     */
    public static Double[] getSiteLocationById(int Id) {

        Cursor c = null;
        Log.d("JS", "PoiBDD_getLocationById________" + Id);
        String chercheColEtToile = " select * from sites where _id like  '" + Id + "' ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, null);
        c.moveToFirst();
        double lat = Double.parseDouble(c.getString(11));
        double longi = Double.parseDouble(c.getString(12));
        Double[] location = {lat, longi};
        c.close();
        Log.d("JS", "PoiBDD_getNopById________" + location[0] + "______" + location[1]);
        return location;
    }


    /**
     * Returns column 4 (nop) of the first shop whose nfr matches. The null check covers only a
     * null cursor, so an empty match still throws at getString.
     */
    public static String getShopNopByNfr(String nfr) {
        String nop = null;
        Cursor c = null;
        String chercheColEtToile = " select * from shops where nfr like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(nfr)});
        Log.d("JS", "PoiBDD_________" + nfr);
        if (c == null) {
            Log.d("JS", "PoiBDD___c null______");
            return null;
        }

        c.moveToFirst();
        nop = c.getString(4);
        c.close();


        return nop;
    }


    /**
     * Shop counterpart of updateRestaurant: writes utpref and comment, matched by nop.
     */
    public static void updateShop(int id, ShopRecord rpoi) {


        ContentValues values = new ContentValues();
        values.put("utpref", rpoi.getUtpref());

        String nop = rpoi.getNop();

        values.put("comment", rpoi.getComment());
        database.update("shops", values, "nop"+ "= ?", new String[]{nop});

    }


    /**
     * Returns column 21, the nbmypics value that updateSitePicCount writes. The site must exist.
     */
    public static int getSitePicCountByNop(String nop) {
        Cursor c = null;
        int nbPics = 0;
        Log.d("JS", "PoiBDD_getNbPicsbyNop_0__" + nop);
        String cherchePosRest = " select * from sites where nop like  ? ORDER BY cat DESC";
        c = database.rawQuery(cherchePosRest, new String[]{String.valueOf(nop)});
        c.moveToFirst();

        nbPics = c.getInt(21);

        c.close();

        Log.d("JS", "PoiBDD_getNbPicsbyNop__1_" + nop + "___" + nbPics);
        return nbPics;
    }

    /**
     * Returns column 14 (utpref in the shops column list) of the shop with this _id.
     */
    public static int getShopPrefById(String id) {
        Cursor c = null;


        String chercheColEtToile = " select * from shops where _id like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(id)});
        c.moveToFirst();
        int nop = c.getInt(14);
        c.close();
        Log.d("JS", "PoiBDD___getPrefByIdShops______" + nop);
        return nop;
    }

    /**
     * Switches the direction of tour id. Preference 0 writes sens '1' and copies column 24
     * (ntourinit in the tours column list) into ntour. Preference 1 writes sens '0' and copies
     * column 25 (ntoursens1). Both store nextTourPoi in pois. Both strings must parse as ints, or
     * parseInt throws NumberFormatException.
     */
    public static void updateTour(String id, String nextTourPoi, String preference) {

        int jpreference = Integer.parseInt(preference);
        int jid = Integer.parseInt(id);
        ContentValues values = new ContentValues();
        if (jpreference == 0) {
            values.put("sens", "1");
            values.put("pois", nextTourPoi);
            values.put("ntour", getNopTourField(jid, 24));
            // The log reads column 25, not the value being stored; each getNopTourField call runs
            // its own query.
            Log.d("JS", "PoiBDD____updateTour__1__" + getNopTourField(jid, 25));
        }
        if (jpreference == 1) {
            values.put("sens", "0");
            values.put("pois", nextTourPoi);
            values.put("ntour", getNopTourField(jid, 25));
            Log.d("JS", "PoiBDD____updateTour__0__" + getNopTourField(jid, 24));
        }


        Log.d("JS", "PoiBDD____updateTour__");

        database.update("tours", values, "_id"+ "= ?", new String[]{id});
        Log.d("JS", "PoiBDD____updateTour__end");

    }


    /**
     * Column 16 is nbpics in the order cursorToSite reads. Returns 0 and sets JsGuideV.dbErrorFlag
     * when the query fails, and returns 0 when no row matches.
     */
    public static int getSiteGuidePicCountByNop(String nop) {

        Cursor c = null;
        String chercheColEtToile2 = " select * from sites where nop like  ? ORDER BY nop DESC";
        int picCount = 0;
        try {
            c = database.rawQuery(chercheColEtToile2, new String[]{String.valueOf(nop)});
        } catch (Exception e) {
            JsGuideV.dbErrorFlag = 1;
            Log.d("JS", "PoiBDD2___getTextByNop_error_");
            return 0;
        }
        try {
            c.moveToFirst();
        } catch (Exception e) {
            JsGuideV.dbErrorFlag = 1;
            Log.d("JS", "PoiBDD2___getTextByNop_error2");
            return 0;
        }
        if (c.getCount() > 0) {
            picCount = c.getInt(16);
            Log.d("JS", "Poibdd_2_getTextByNop________" + nop + "_______text___" + picCount);
        }
        c.close();
        return picCount;
    }

    /**
     * Returns column 10 (type in the shops column list) of the shop with this _id.
     */
    public static String getShopTypeById(String id) {
        Cursor c = null;


        String chercheColEtToile = " select * from shops where _id like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(id)});
        c.moveToFirst();
        String nop = c.getString(10);
        c.close();
        Log.d("JS", "PoiBDD___getTypeByNfrShops______" + nop);
        return nop;
    }


    /**
     * Writes only tourutpref from mTour to the tours row whose _id equals id.
     */
    public static void updateTourPref(String id, TourRecord mTour) {

        ContentValues values = new ContentValues();
        values.put("tourutpref", mTour.getTourUtpref());
        database.update("tours", values, "_id"+ "= ?", new String[]{id});

    }

    /**
     * Counts rows whose utpref is '0' in sites (pst 1), restaus (2) or shops (4). Any other pst,
     * tours included, returns 0 without a query. The loop count equals the cursor's row count.
     */
    public static int countPrefRows(int pst) {
        String catN = " ";
        int i = 0;
        Cursor c = null;
        if (pst == 1) {
            catN = "sites";

        }
        if (pst == 2) {
            catN = "restaus";
        }

        if (pst == 4) {
            catN = "shops";
        }
        if ((pst != 1) && (pst != 2) && (pst != 4)) {
            return 0;
        }
        String chercheColEtToile = " select * from " + catN + " where utpref like '0' ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {

            i++;
            c.moveToNext();
        }
        c.close();
        return i;
    }

    /**
     * Returns column 5 (cat in the sites column list) of the site with this _id.
     */
    public static Integer getSiteCatById(Integer id) {
        Cursor c = null;
        String sitesCats = " select * from sites where _id like  '" + id + "' ORDER BY cat DESC";
        c = database.rawQuery(sitesCats, null);
        c.moveToFirst();
        Integer cat = c.getInt(5);
        c.close();
        Log.d("JS", "PoiBDD___getCatByID Sites______" + cat);
        return cat;
    }

    /**
     * Stores the two version strings on the user row whose _id equals udevid. The argument is
     * matched against _id, not against the udevid column.
     */
    public static void updateUserVersions(String udevid, String udbv, String uappv) {

        ContentValues values = new ContentValues();
        values.put("udbversion", udbv);
        values.put("uappversion", uappv);
        database.update("user", values, "_id"+ "=?", new String[]{udevid});
    }

    /**
     * Returns column 1 (nfr) of the site with this _id.
     */
    public static String getSiteNfrById(String id) {
        Cursor c = null;
        Log.d("JS", "PoiBDD_getNfrById________" + id);
        String chercheColEtToile = " select * from sites where _id like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(id)});
        c.moveToFirst();
        String nop = c.getString(1);
        c.close();
        Log.d("JS", "PoiBDD_getNfrById________" + nop);
        return nop;
    }


    /**
     * Returns column 0 (_id) of sites with seeprox '0' that lie within j metres, in query order,
     * not by distance. Choice 0 keeps all of them, 4 keeps only those with utpref 0, and any other
     * value keeps those whose freq equals Choice. No match gives an empty array.
     */
    public static String[] getSitesNearChoice(int Choice, double lat, double longi, int j) {

        String[] nSitesMustBeFound = null;
        Log.d("JS", "getSitesChoiceProxy____start" + Choice + "__" + lat + "___" + longi);
        Location locationA = new Location("locationA");
        Cursor c = null;
        locationA.setLatitude(lat);
        locationA.setLongitude(longi);
        ArrayList<String> siteList = new ArrayList<String>();
        if (Choice == 0) {

            c = database.rawQuery(" select * from sites where seeprox = '0' ORDER BY _id DESC", null);
        }

        if (Choice == 4) {

            c = database.rawQuery(" select * from sites where seeprox = '0' and utpref = '0' ORDER BY '_id' ASC", null);

        }

        // Runs for every Choice except 0 and 4, so exactly one of the three queries runs and c is
        // set.
        if ((Choice != 4) & (Choice != 0)) {//Choice selon freq
            Log.d("JS", "getSitesChoiceProxy____freq__= " + Choice);
            String ChercheSitesJs = " select * from sites where seeprox = '0' and freq =  '" + Choice + "' ORDER BY cat DESC";
            c = database.rawQuery(ChercheSitesJs, null);

        }
        Log.d("JS", "getSitesChoiceProxy____liste entries" + Choice + "__" + lat + "___" + longi);

        if (c == null) {
            Log.d("JS", "getSitesChoiceProxy____liste entries NULL!!" + Choice + "__" + lat + "___" + longi);
            nSitesMustBeFound = null;
            return nSitesMustBeFound;
        }

        c.moveToFirst();


        while (!c.isAfterLast()) {
            Location locationB = new Location("locationB");
            locationB.setLatitude(c.getDouble(11));
            locationB.setLongitude(c.getDouble(12));

            double dist = locationA.distanceTo(locationB);

            if (dist <= j) {
                Log.d("JS", "getRestChoiceProxy____liste entries___lat compare ok");
                siteList.add(c.getString(0));
            }

            c.moveToNext();


        }
        c.close();

        Log.d("JS", "PoiBDD____liste entries_" + siteList);
        nSitesMustBeFound = new String[siteList.size()];

        siteList.toArray(nSitesMustBeFound);
        Log.d("JS", "PoiBDD____liste entries_" + Choice + "___" + nSitesMustBeFound);
        return nSitesMustBeFound;
    }

    /**
     * Applies the caller's ContentValues to the user row whose _id equals userId. The keys must be
     * column names of user.
     */
    public static void updateUser(String userId, ContentValues values) {


        database.update("user", values, "_id"+ "=?", new String[]{userId});
    }

    /**
     * Returns column 1 (nfr) of restaus rows in category cat. Choice 0 keeps rows with utpref 0,
     * and any other choice keeps rows whose utpref is at most choice.
     */
    public static String[] getRestaurantNamesByChoice(int cat, int choice) {
        Cursor c = null;
        String[] entries = null;
        String entry = null;
        ArrayList<String> poiList = new ArrayList<String>();

        Log.d("JS", "PoiBDD___getEntRestChoice__init_" + cat + "__" + choice);
        if (choice != 0) {
            Log.d("JS", "PoiBDD___getEntRestChoice__choice sup 0");
            String chercheColEtToile = " select * from restaus where cat like  '" + cat + "' and utpref <= '" + choice + "' ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, null);
        }
        if (choice == 0) {
            Log.d("JS", "PoiBDD___getEntChoice__choice _=0");
            String chercheColEtToile = " select * from restaus where cat like  '" + cat + "' and utpref like '" + choice + "' ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, null);
        }

        c.moveToFirst();
        while (!c.isAfterLast()) {
            entry = c.getString(1);

            Log.d("JS", "PoiBDD____entries_choice__" + choice + "__" + entry);
            poiList.add(entry);
            c.moveToNext();
        }
        c.close();
        entries = new String[poiList.size()];
        poiList.toArray(entries);
        Log.d("JS", "PoiBDD____entries_choice__" + choice + "__" + entries.length);
        return entries;

    }

    /**
     * Returns column 7 of the site with this _id as a raw string.
     */
    public static String getSiteLinkedNodesById(Integer cat) {

        Cursor c = null;
        String sitesCats = " select * from sites where _id like  '" + cat + "' ORDER BY cat DESC";
        c = database.rawQuery(sitesCats, null);
        c.moveToFirst();
        String lnodes = c.getString(7);
        c.close();
        Log.d("JS", "PoiBDD___getSitesLinkedNodesById______" + lnodes);
        return lnodes;
    }


    /**
     * Probes the store with getSiteByNop on the current city's image name. Only if that throws,
     * for instance because database is still null, does it open both stores: SiteDatabase through
     * openDatabaseFromAssets and openDatabase, then PoiDatabase through init and openDatabase. A
     * probe that just finds no row returns null without throwing, so nothing is reopened.
     */
    public static void openAllDatabases() {
        Context context = MyApplication.getAppContext();
        String DB2name;
        boolean creerDB = false;
        DB2name = JsGuideV.cityImageNames[JsGuideV.cityIndex];
        try {
            getSiteByNop(DB2name);
        } catch (Throwable e) {
            Log.d("JS", "MapF____exception___initBdd");
            creerDB = true;
        }
        if (creerDB == true) {

            Log.d("JS", "MapF__init BDD1___");
            try {
                // Failures here are only logged. openDatabase runs next regardless and throws if
                // dbHelper was never built.
                SiteDatabase.openDatabaseFromAssets(context);
            } catch (Throwable e) {
                Log.d("JS", "MapF____exception___initBdd");
            }
            Log.d("JS", "MapF__create open BDD1___");
           SiteDatabase.openDatabase();
            Log.d("JS", "MapF___create getBDD1___");
            SiteDatabase.getDatabase();
            Log.d("JS", "MapF__BDD1 OK___");
            Log.d("JS", "PoiBDD___init BDD_2__");
            try {
                PoiDatabase.init(context);
            } catch (Throwable e) {
                Log.d("JS", "JsGuideV____exception___initBdd2");
            }
            Log.d("JS", "JsG___create open BDD2___");
            PoiDatabase.openDatabase();
            Log.d("JS", "JsG___create getBDD2___");
            PoiDatabase.getDatabase();
            Log.d("JS", "JsG420__BDD2 OK___");

        }
    }

    /**
     * Same filter rules as getRestaurantNamesByChoice, applied to shops; returns column 1 (nfr).
     */
    public static String[] getShopNamesByChoice(int cat, int choice) {
        Cursor c = null;
        String[] entries = null;
        ArrayList<String> poiList = new ArrayList<String>();

        Log.d("JS", "PoiBDD___getEntShopsChoice__init_" + cat + "__" + choice);
        if (choice != 0) {
            Log.d("JS", "PoiBDD___getEntShopsChoice__choice sup 0");
            String chercheColEtToile = " select * from shops where cat like  '" + cat + "' and utpref <= '" + choice + "' ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, null);
        }
        if (choice == 0) {
            Log.d("JS", "PoiBDD___getEntChoice__choice _=0");
            String chercheColEtToile = " select * from shops where cat like  '" + cat + "' and utpref like '" + choice + "' ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, null);
        }

        c.moveToFirst();
        while (!c.isAfterLast()) {
            poiList.add(c.getString(1));
            c.moveToNext();
        }
        c.close();
        entries = new String[poiList.size()];
        poiList.toArray(entries);
        Log.d("JS", "PoiBDD____entries_choice__" + choice + "__" + entries.length);
        return entries;
    }

    /**
     * Returns the nfr of sites with seeprox '0' within j metres, nearest first. It also rewrites
     * JsGuideV.itemsListDist with the matching distances, so index i of both refers to the same
     * site. Choice 4 reads rows with utpref '1'; any other Choice reads every seeprox '0' row.
     * Returns null, not an empty array, when nothing is in range.
     */
    public static String[] getSitesNearSorted(int Choice, double lat, double longi, int j) {
        String[] nSitesMustBeFound = null;
        Log.d("JS", "getSitesChoiceProxySort____start" + Choice + "__" + lat + "___" + longi);
        Location locationA = new Location("locationA");
        Cursor c = null;
        locationA.setLatitude(lat);
        locationA.setLongitude(longi);
        ArrayList<ItemState> siteList = new ArrayList<ItemState>();

        if (Choice != 4) {
            Log.d("JS", "getSitesChoiceProxySort____0___" + Choice);
            // freq = freq holds for every row whose freq is not null, so Choice does not narrow
            // this query.
            c = database.rawQuery(" select * from sites where seeprox = '0' and freq = freq  ORDER BY '_id' ASC", null);
        }
        if (Choice == 4) {
            c = database.rawQuery(" select * from sites where seeprox = '0' and utpref = '1' ORDER BY '_id' ASC", null);
        }

        Log.d("JS", "getSitesChoiceProxy____liste entries" + Choice + "__" + lat + "___" + longi);

        if ((c == null) || (c.getCount() == 0)) {
            Log.d("JS", "POIBDD_getSitesNfrChoiceProxyWithSort____liste entries NULL!!__" + lat + "___" + longi);
            nSitesMustBeFound = null;
            return nSitesMustBeFound;
        }
        Log.d("JS", "getSitesChoiceProxySort__21__locations__");
        c.moveToFirst();


        while (!c.isAfterLast()) {
            Log.d("JS", "getSitesChoiceProxySort__3__locations__");
            double dist = 0;
            Location locationB = new Location("locationB");
            locationB.setLatitude(c.getDouble(11));
            locationB.setLongitude(c.getDouble(12));
            Log.d("JS", "getSitesChoiceProxySort____locations__" + c.getString(0) + "______" + c.getDouble(11) + "___" + c.getDouble(12));
            dist = locationA.distanceTo(locationB);
            Log.d("JS", "getSitesChoiceProxySort__4__locations__");
            if (dist <= j) {
                Log.d("JS", "getRestChoiceProxySort____liste entries___lat compare ok");
                // Adding 0.5 before the int cast rounds to the nearest metre: 123.6 becomes 124.1
                // and is cast to 124, while 123.4 becomes 123.9 and is cast to 123.
                dist += 0.5f;
                ItemState prois = new ItemState();
                prois.setName(c.getString(1));
                prois.setDistance((int) dist);
                siteList.add(prois);
            }
            Log.d("JS", "getSitesChoiceProxySort__1__proxyPoi" + siteList.size());

            c.moveToNext();
        }
        c.close();
        if (siteList.size() == 0) {

            return null;
        }
        // Sorts by the rounded distance. Collections.sort is stable, so sites at the same rounded
        // distance keep their cursor order.
        Collections.sort(siteList, new Comparator<ItemState>() {
            @Override
            public int compare(ItemState plt1, ItemState plt2) {

                return Integer.compare(plt1.distance, plt2.distance);
            }
        });
        Log.d("JS", "getSitesChoiceProxySort__2__proxyPoi" + siteList.size());
        nSitesMustBeFound = new String[siteList.size()];
        int len = siteList.size();
        // itemsListDist is shared static state. It is emptied, or created when null, before the
        // new distances go in, so it holds only this call's results.
        if ((JsGuideV.itemsListDist != null) && !(JsGuideV.itemsListDist.isEmpty())) {
            JsGuideV.itemsListDist.clear();
        }
        if (JsGuideV.itemsListDist == null) {
            JsGuideV.itemsListDist = new ArrayList<String>();
        }
        // names are filled from the end, distances in ascending order
        int k = 0;
        // Each index len receives element len of the sorted list, so the names end in ascending
        // distance order, paired with distances added from k = 0 upward. With distances 40, 120
        // and 300, the array lists the nearest site first and itemsListDist holds 40, 120, 300.
        while (len > 0) {
            len--;
            nSitesMustBeFound[len] = String.valueOf(siteList.get(len).getName());
            try {
                JsGuideV.itemsListDist.add(String.valueOf(siteList.get(k).getDistance()));
                Log.d("JS", "getSitesChoiceProxySort__21__proxyPoi_d= " + siteList.get(k).getDistance());
            } catch (Exception e) {
                Log.d("JS", "getSitesChoiceProxySort__21__proxyPoi_exception");
                nSitesMustBeFound = null;
            }
            k++;
        }

        return nSitesMustBeFound;
    }

    /**
     * Sets utpref 1 and enwiki '0' on the site matching Nop and saves it through updateSite, which
     * matches by nop. The site must exist; otherwise getSiteByNop returns null and setUtpref
     * throws. The final re-read only reassigns a local.
     */
    public static void markSiteChecked(String Nop) {
        PoiRecord currentRatp = null;
        currentRatp = getSiteByNop(Nop);
        currentRatp.setUtpref(1);
        currentRatp.setEnwiki("0");
        updateSite(currentRatp.getId(), currentRatp);
        currentRatp = getSiteByNop(Nop);
    }

    /**
     * Returns the nfr of nearby shops, nearest first, and refills JsGuideV.itemsListDist in step,
     * with the same rounding and pairing as getSitesNearSorted. Choice 3 reads shops with utpref
     * 0. Any other Choice reads shops whose jschoix is at most Choice + 10; for example, Choice 2
     * allows up to 12.
     */
    public static String[] getShopsNearSortedByDistance(int Choice, double lat, double longi, int j) {
        Cursor c = null;
        String[] nSitesMustBeFound = null;
        Location locationA = new Location("locationA");
        locationA.setLatitude(lat);
        locationA.setLongitude(longi);

        ArrayList<ItemState> poiList = new ArrayList<ItemState>();
        if (Choice != 3) {
            c = database.query("shops",
                    new String[]{"_id, nfr, ses, vapo, nop, cat, pos, tel, prix, codeprix,type,qprix,freq,jschoix, utpref, lat, longi,adresse, comment"},
                    "jschoix" + " <= \"" + (Choice + 10) + "\"", null, null,
                    null, null);
            if (c == null) {
                return nSitesMustBeFound;
            }
        }

        if (Choice == 3) {
            c = database.query("shops",
                    new String[]{"_id, nfr, ses, vapo, nop, cat, pos, tel, prix, codeprix,type,qprix,freq,jschoix, utpref, lat, longi,adresse, comment"},
                    "utpref" + " = 0", null, null,
                    null, null);
        }

        Log.d("JS", "getShopsChoiceProxy____liste entries" + Choice + "__" + lat + "___" + longi);

        if ((c == null) || (c.getCount() == 0)) {
            Log.d("JS", "POIBDD_getNfrShopsChoiceProxyWithSort____liste entries NULL!!__" + lat + "___" + longi);
            nSitesMustBeFound = null;
            return nSitesMustBeFound;
        }

        c.moveToFirst();
        double dist = 0;
        while (!c.isAfterLast()) {
            Location locationB = new Location("locationB");
            locationB.setLatitude(c.getDouble(15));
            locationB.setLongitude(c.getDouble(16));
            dist = locationA.distanceTo(locationB);
            Log.d("JS", "getShopsChoiceProxy____locat" + c.getString(1) + "dist" + dist);
            if (dist <= j) {
                Log.d("JS", "getRestChoiceProxySort____liste entries___lat compare ok");
                dist += 0.5f;
                ItemState prois = new ItemState();
                prois.setName(c.getString(1));
                prois.setDistance((int) dist);
                poiList.add(prois);
            }
            Log.d("JS", "getSitesChoiceProxySort__1__proxyPoi" + poiList.size());

            c.moveToNext();
        }
        c.close();
        if (poiList.size() == 0) {
            return null;
        }
        Collections.sort(poiList, new Comparator<ItemState>() {
            @Override
            public int compare(ItemState plt1, ItemState plt2) {

                return Integer.compare(plt1.distance, plt2.distance);
            }
        });
        Log.d("JS", "getSitesChoiceProxySort__2__proxyPoi" + poiList.size());
        if ((JsGuideV.itemsListDist != null) && !(JsGuideV.itemsListDist.isEmpty())) {
            JsGuideV.itemsListDist.clear();
        }
        if (JsGuideV.itemsListDist == null) {
            JsGuideV.itemsListDist = new ArrayList<String>();
        }
        nSitesMustBeFound = new String[poiList.size()];
        int len = poiList.size();
        int k = 0;
        while (len > 0) {
            len--;
            nSitesMustBeFound[len] = String.valueOf(poiList.get(len).getName());
            try {
                JsGuideV.itemsListDist.add(String.valueOf(poiList.get(k).getDistance()));
                Log.d("JS", "getSitesChoiceProxySort__21__proxyPoi_d= " + poiList.get(k).getDistance());
            } catch (Exception e) {
                Log.d("JS", "getSitesChoiceProxySort__21__proxyPoi_exception");
                nSitesMustBeFound = null;
            }
            k++;
        }

        return nSitesMustBeFound;
    }

    /**
     * Returns column 9 of the site with this _id as an Integer.
     */
    public static Integer getSiteTypeById(Integer cat) {
        Cursor c = null;
        String sitesCats = " select * from sites where _id like  '" + cat + "' ORDER BY cat DESC";
        c = database.rawQuery(sitesCats, null);
        c.moveToFirst();
        Integer typeInt = c.getInt(9);
        c.close();
        Log.d("JS", "PoiBDD___getSitesTypeById______" + typeInt);
        return typeInt;
    }

    /**
     * Sets utpref 0 on the site matching Nop and saves it through updateSite. enwiki is written
     * back with the value just loaded. The site must exist.
     */
    public static void markSiteUnchecked(String Nop) {
        PoiRecord currentRatp = null;
        currentRatp = getSiteByNop(Nop);
        currentRatp.setUtpref(0);
        updateSite(currentRatp.getId(), currentRatp);
        currentRatp = getSiteByNop(Nop);
    }

    /**
     * Returns column 1 (nfr) of the first site whose nop matches.
     */
    public static String getSiteNfrByNop(String nop) {

        Cursor c = null;
        String chercheColEtToile2 = " select * from sites where nop like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile2, new String[]{String.valueOf(nop)});
        c.moveToFirst();
        String nfr = c.getString(1);
        c.close();
        Log.d("JS", "PoiBDD_getNopById________" + nfr);
        return nfr;
    }

    /**
     * Loads the first shop whose nfr matches through cursorToShop, which fills the same nine
     * fields as cursorToRestaurant. Returns null when none matches.
     */
    public static ShopRecord getShopByNfr(String nfr) {

        net.sqlcipher.Cursor c = null;

        c = database.query("shops",
                new String[]{"_id, nfr, ses, vapo, nop, cat, pos, tel, prix, codeprix,type,qprix,freq,jschoix, utpref, lat, longi,adresse, comment"},
                "nfr LIKE ?", new String[]{String.valueOf(nfr)}, null,
                null, null);

        ShopRecord spoi = cursorToShop(c);
        c.close();

        return spoi;

    }

    /**
     * Sets utpref 1 and comment 'c' on the restaurant matching nopRest and saves both through
     * updateRestaurant. A missing restaurant throws NullPointerException at setUtpref.
     */
    public static void markRestaurantChecked(String nopRest) {
        RestaurantRecord rpoi = null;
        rpoi = SiteDatabase.getRestaurantByNop(nopRest);

        rpoi.setUtpref(1);
        rpoi.setComment("c");
        updateRestaurant(rpoi.getId(), rpoi);
        rpoi = SiteDatabase.getRestaurantByNop(nopRest);
    }

    /**
     * Shop counterpart of getRestaurantByNop; markShopChecked and markShopUnchecked load their
     * record through it.
     */
    public static ShopRecord getShopByNop(String Nop) {
        Log.d("JS", "PoiBDD____getSpoiWithNop_____init" + Nop);
        net.sqlcipher.Cursor c = null;

        c = database.query("shops",
                new String[]{"_id, nfr, ses, vapo, nop, cat, pos, tel, prix, codeprix,type,qprix,freq,jschoix, utpref, lat, longi,adresse, comment"},

                "nop LIKE ?", new String[]{String.valueOf(Nop)}, null,
                null, null);
        Log.d("JS", "PoiBDD____getSpoiWithNop___end" + Nop);

        ShopRecord spoi = cursorToShop(c);
        c.close();

        return spoi;

    }

    /**
     * Returns column 3 (nit in the sites column list) of the site with this _id.
     */
    public static String getSiteNitById(String id) {

        Cursor c = null;
        Log.d("JS", "PoiBDD_getNitById________" + id);
        String chercheColEtToile2 = " select * from sites where _id like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile2, new String[]{String.valueOf(id)});
        c.moveToFirst();
        String Nit = c.getString(3);
        c.close();
        Log.d("JS", "PoiBDD_getNitById________" + Nit);
        return Nit;
    }


    /**
     * Sets utpref 0 and saves it. comment is written back with the value just loaded, so a 'c'
     * left by markRestaurantChecked stays.
     */
    public static void markRestaurantUnchecked(String nopRest) {
        RestaurantRecord rpoi = null;
        rpoi = SiteDatabase.getRestaurantByNop(nopRest);

        rpoi.setUtpref(0);
        updateRestaurant(rpoi.getId(), rpoi);
        rpoi = SiteDatabase.getRestaurantByNop(nopRest);
    }


    /**
     * Returns column 4 (nop) of the site at index pos among sites in category cat, filtered by
     * choice. Choice 3 keeps freq of at least 2, choice 0 keeps utpref 0, and choice 2 returns a
     * fixed literal without any query. Every other value keeps freq of at least choice. pos is
     * clamped to the last match: pos 9 with five matches reads index 4. With no match pos becomes
     * -1 and the read throws.
     */
    public static String getNopByChoice(int cat, int pos, int choice) {
        String entry = null;
        ArrayList<String> poiList = new ArrayList<String>();
        Cursor c = null;

        Log.d("JS", "PoiBDD___getNopByChoice__init_" + cat + "_" + pos + "_" + choice);

        if ((choice != 0) && (choice != 2) && (choice != 3)) {
            Log.d("JS", "PoiBDD___getNopByChoice__choice sup 0");
            String chercheColEtToile = " select * from sites where cat like  '" + cat + "' and freq >= '" + choice + "' ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, null);
        }
        if (choice == 3) {
            Log.d("JS", "PoiBDD___getNopByChoice__choice sup 0");
            String chercheColEtToile = " select * from sites where cat like  '" + cat + "' and freq >= '" + (choice - 1) + "' ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, null);

        }
        if (choice == 2) {
            return "sansalvatore";
        }


        if (choice == 0) {
            Log.d("JS", "PoiBDD___getNopByChoice__choice _=0");
            String chercheColEtToile = " select * from sites where cat like  '" + cat + "' and utpref like '" + choice + "' ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, null);
        }


        c.moveToFirst();
        while (!c.isAfterLast()) {
            entry = c.getString(4);
            poiList.add(entry);
            c.moveToNext();
        }
        c.close();
        String[] entries = new String[poiList.size()];
        poiList.toArray(entries);
        if (pos > poiList.size() - 1) {
            pos = poiList.size() - 1;
        }
        Log.d("JS", "PoiBDD__GetNopByChoice___" + pos + "__" + poiList.size());

        Log.d("JS", "PoiBDD__GetNopByChoice_entries_choice__" + choice + "__" + entries[pos]);
        return entries[pos];

    }

    /**
     * String counterpart of getUserField: returns column position of the user row as text; for
     * example, 7 is ufirstdate and 8 is ufirstpresencedate. The row must exist, or getString
     * throws before anything is returned.
     */
    public static String getUserString(String id, int position) {
        net.sqlcipher.Cursor c = null;
        Log.d("JS", "PoiBDDgetStringUpoiWithIdColNo__id_" + id + "__nocol_" + position);
        c = database.query("user",
                new String[]{"_id, udevid, usubnbre, uamount,unote,udbversion,uappversion,ufirstdate,ufirstpresencedate,uetat,univeau,uinstal"},
                "_id" + " LIKE ?", new String[]{String.valueOf(id)}, null,
                null, null);

        String s = "?";
        c.moveToFirst();

        s = c.getString(position);

        c.close();
        return s;

    }

    /**
     * Sets utpref 1 and comment 'c' on the shop matching nopRest and saves both through
     * updateShop, which matches by nop.
     */
    public static void markShopChecked(String nopRest) {
        ShopRecord spoi = null;
        spoi = SiteDatabase.getShopByNop(nopRest);

        spoi.setUtpref(1);
        spoi.setComment("c");
        updateShop(spoi.getId(), spoi);
        spoi = getShopByNop(nopRest);
    }

    /**
     * Returns column 4 (nop) of the site with this _id.
     */
    public static String getSiteNopById(String id) {

        Cursor c = null;
        String chercheColEtToile2 = " select * from sites where _id like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile2, new String[]{String.valueOf(id)});
        c.moveToFirst();
        String nop = c.getString(4);
        c.close();
        Log.d("JS", "PoiBDD_getNopById___1____" + nop);
        return nop;
    }


    /**
     * Returns column 18 of the tour with this _id as an int; the tour must exist.
     */
    public static int getTourFreqById(int id2) {
        Cursor c = null;

        String chercheColEtToile = " select * from tours where _id like  '" + id2 + "' ORDER BY tourfreq DESC";
        c = database.rawQuery(chercheColEtToile, null);
        c.moveToFirst();
        int freq = c.getInt(18);
        c.close();
        return freq;
    }

    /**
     * Sets utpref 0 on the shop matching nopRest and saves it, with the comment written back
     * unchanged.
     */
    public static void markShopUnchecked(String nopRest) {
        ShopRecord spoi = null;
        spoi = SiteDatabase.getShopByNop(nopRest);

        spoi.setUtpref(0);
        updateShop(spoi.getId(), spoi);
        spoi = SiteDatabase.getShopByNop(nopRest);
    }

    /**
     * Returns column 4 (nop) of the first site whose nfr matches. Returns null when none matches
     * or when the query throws.
     */
    public static String getSiteNopByNfr(String nfr) {
        Cursor c = null;
        String id = null;
        Log.d("JS", "BDD___getNopByNfr__init_" + nfr);
        try {
            String chercheColEtToile = " select * from sites where nfr like  ? ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(nfr)});
            c.moveToFirst();
            id = c.getString(4);
            c.close();
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Returns column f of the tour with this _id as text; updateTour reads columns 24 and 25
     * through it. f must be a valid column index, and the tour must exist.
     */
    public static String getNopTourField(int id2, int f) {
        Cursor c = null;
        String field = "?";
        String chercheColEtToile = " select * from tours where _id like  '" + id2 + "' ORDER BY tourfreq DESC";
        c = database.rawQuery(chercheColEtToile, null);
        Log.d("JS", "PoiBDD___getNopTourByNtour___");
        c.moveToFirst();
        field = c.getString(f);
        c.close();
        return field;
    }

    /**
     * 'on' stores tourutpref 0 and 'off' stores 1; any other text writes the loaded value back
     * unchanged. The tour with id indmapFragment must exist, or setTourUtpref throws
     * NullPointerException.
     */
    public static void setTourOnOff(int indmapFragment, String onoff) {
        TourRecord Tour = getTourById(Integer.toString(indmapFragment));
        if (onoff.equals("on")) {
            Tour.setTourUtpref(0);
        }
        if (onoff.equals("off")) {
            Tour.setTourUtpref(1);
        }
        updateTourPref(String.valueOf(indmapFragment), Tour);
    }

    /**
     * Column 8 is noptour. A failed moveToFirst sets JsGuideV.dbErrorFlag and returns "error".
     */
    public static String getTourNopById(int id2) {
        Cursor c = null;
        String chercheColEtToile = " select * from tours where _id like  '" + id2 + "' ORDER BY tourfreq DESC";
        c = database.rawQuery(chercheColEtToile, null);
        Log.d("JS", "PoiBDD___getNopTourByNtour___");
        try {
            c.moveToFirst();
            Log.d("JS", "PoiBDD___getNopTourById__" + id2);
        } catch (Exception e) {
            JsGuideV.dbErrorFlag = 1;
            Log.d("JS", "PoiBDD___getNopTourById_error_" + JsGuideV.dbErrorFlag);
            return "error";
        }
        String chercheColEtToile2 = c.getString(8);
        c.close();
        return chercheColEtToile2;
    }

    /**
     * Returns column 2 of the tour with this _id as an int.
     */
    public static int getTourKindById(int id2) {
        Cursor c = null;
        String chercheColEtToile = " select * from tours where _id like  '" + id2 + "' ORDER BY tourfreq DESC";
        c = database.rawQuery(chercheColEtToile, null);
        c.moveToFirst();
        int kind = c.getInt(2);
        c.close();
        return kind;
    }

    /**
     * Tries to open, or create, dbin under dbDirectory with dbPassword, and closes it again at
     * once. Returns true when the call gave a handle and false only when it threw. Both init
     * methods call it before they replace dbDirectory, so it uses the path held at that moment.
     */
    static boolean checkDbExists() {
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openOrCreateDatabase(dbDirectory + "dbin", dbPassword, null);
            Log.d("JS", "PoiBDD____checkDB__1" + checkDB);
        } catch (Throwable e) {
            Log.d("JS", "PoiBDD____checkDB__error");
        }
        if (checkDB != null) {
            checkDB.close();
        }
        boolean checkDBprove = checkDB != null ? true : false;
        return checkDBprove;
    }

    /**
     * Returns column 8 (noptour in the tours column list) of the first tour whose ntour matches.
     */
    public static String getTourNopByNtour(String ntour) {
        Cursor c = null;
        Log.d("JS", "PoiBDD___getNopTourByNtour__init_" + ntour);
        String chercheColEtToile = " select * from tours where ntour like  ? ORDER BY tourfreq DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(ntour)});
        Log.d("JS", "PoiBDD___getNopTourByNtour___");
        c.moveToFirst();
        String chercheColEtToile2 = c.getString(8);
        c.close();
        Log.d("JS", "PoiBDD_________" + chercheColEtToile2);
        return chercheColEtToile2;
    }

    /**
     * Splits column 11 (pois in the tours column list) of the tour with this _id on commas; for
     * example, '12,7,30' gives {'12', '7', '30'}. Nothing is trimmed, so spaces stay part of each
     * element. A null pois makes split throw.
     */
    public static String[] getTourNodes(int id2) {
        Cursor c = null;

        Log.d("JS", "TourBDD___getTourNodes__init_" + id2);
        String chercheColEtToile2 = null;
        String chercheColEtToile = " select * from tours where _id like  '" + id2 + "' ORDER BY tourfreq DESC";
        c = database.rawQuery(chercheColEtToile, null);
        c.moveToFirst();
        chercheColEtToile2 = c.getString(11);
        c.close();
        Log.d("JS", "TourPoiBDD____liste nodes du Tour OK" + chercheColEtToile2);
        String[] nodes;
        nodes = chercheColEtToile2.split(",");

        return nodes;
    }

    /**
     * Closing the helper also closes the database it opened. The static database field still
     * points at that closed handle until openDatabase runs again.
     */
    public static void closeHelper() {
        SQLiteOpenHelper helper = dbHelper;
        if (helper != null) {
            helper.close();
        }
    }

    /**
     * Column 1 is ntour. A failed query or moveToFirst sets JsGuideV.dbErrorFlag and returns "error".
     */
    public static String getTourNtourById(int id2) {
        Cursor c = null;
        Log.d("JS", "PoiBDD___getNopTourByNtour_init __" + id2);
        String chercheColEtToile = " select * from tours where _id like  '" + id2 + "' ORDER BY tourfreq DESC";
        Log.d("JS", "PoiBDD___getNopTourByNtour___" + chercheColEtToile);
        try {
            c = database.rawQuery(chercheColEtToile, null);
        } catch (Exception e) {
            JsGuideV.dbErrorFlag = 1;
            Log.d("JS", "PoiBDD___getNtourById error c?_" + JsGuideV.dbErrorFlag);
            return "error";
        }
        Log.d("JS", "PoiBDD___getNopTourByNtour___");
        try {
            c.moveToFirst();
            Log.d("JS", "PoiBDD___getNtourById__" + id2);
        } catch (Exception e) {
            JsGuideV.dbErrorFlag = 1;
            Log.d("JS", "PoiBDD___getNtourById_" + JsGuideV.dbErrorFlag);
            return "error";
        }
        String chercheColEtToile2 = c.getString(1);
        c.close();
        return chercheColEtToile2;
    }

    /**
     * Keeps the nodes of tour index whose site freq equals choic, checking each through
     * getSiteFreqById, so a tour of n nodes costs n more queries. When none qualify, one default
     * node is added for cityIndex 1 to 5: '231' for 3 and '1' for the others. Any other cityIndex
     * returns an empty array.
     */
    public static String[] getTourNodesByChoice(int index, int choic) {
        Cursor c = null;

        Log.d("JS", "TourBDD___getTourNodes_***_init_" + index);
        String chercheColEtToile2 = null;
        String chercheColEtToile = " select * from tours where _id like  '" + index + "' ORDER BY tourfreq DESC";
        c = database.rawQuery(chercheColEtToile, null);
        c.moveToFirst();
        chercheColEtToile2 = c.getString(11);
        c.close();
        Log.d("JS", "TourPoiBDD____liste nodes *** du Tour OK" + chercheColEtToile2);
        String[] nodes;
        nodes = chercheColEtToile2.split(",");
        ArrayList<String> nodesC = new ArrayList<String>();
        for (int i = 0; i < nodes.length; i++) {
            Log.d("JS", "TourPoiBDD____liste nodes *** select" + nodes[i]);
            if (getSiteFreqById(nodes[i]) == choic) {
                Log.d("JS", "TourPoiBDD____liste nodes *** select OK" + nodes[i]);
                nodesC.add(nodes[i]);

            }

        }

        if ((nodesC.size() == 0) & (JsGuideV.cityIndex == 1)) {
            nodesC.add("1");
        }
        if ((nodesC.size() == 0) & (JsGuideV.cityIndex == 2)) {
            nodesC.add("1");
        }
        if ((nodesC.size() == 0) & (JsGuideV.cityIndex == 3)) {
            nodesC.add("231");
        }
        if ((nodesC.size() == 0) & (JsGuideV.cityIndex == 4)) {
            nodesC.add("1");
        }
        if ((nodesC.size() == 0) & (JsGuideV.cityIndex == 5)) {
            nodesC.add("1");
        }
        String nodes2[] = new String[nodesC.size()];
        nodesC.toArray(nodes2);
        Log.d("JS", "TourPoiBDD____liste nodes *** end" + nodes2);


        return nodes2;
    }

    /**
     * Moves to the first row and copies nfr, cat, lat and longi. The cursor is closed on every
     * path, including the empty one that returns null, so callers must not read it afterwards.
     */
    private static FavoriteRecord cursorToFavorite(net.sqlcipher.Cursor cursor) {

        if ((cursor == null) || (cursor.getCount() == 0)) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        cursor.moveToFirst();
        cursor.getCount();

        FavoriteRecord poi = new FavoriteRecord(null, 0, 0, 0);

        poi.setNfr(cursor.getString(1));
        poi.setCat(cursor.getInt(4));
        poi.setLat(cursor.getDouble(2));
        poi.setLongi(cursor.getDouble(3));
        cursor.close();
        return poi;

    }


    /**
     * Returns column 17 as an int for the first site whose nop matches, or 0 when no site matches.
     * The empty case is checked before reading, unlike most single-row lookups here.
     */
    public static int getSiteOrderByNop(String nopSetOnOff) {

        String site = " select * from sites where nop like  ? ORDER BY cat DESC";
        Cursor c = null;
        c = database.rawQuery(site, new String[]{String.valueOf(nopSetOnOff)});

        if ((c == null) || (c.getCount() == 0)) {
            c.close();
            Log.d("JS", "PoiBDD_getOrderBackgroundByNop_error__" + nopSetOnOff + "___0");
            return 0;
        }
        c.moveToFirst();
        int ordreInt = c.getInt(17);
        c.close();
        Log.d("JS", "PoiBDD_getOrderBackgroundByNop___" + nopSetOnOff + "___" + ordreInt);
        return ordreInt;
    }

    /**
     * Returns element toursite of getTourNodes(id2). An index past the last node throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getTourNodeAt(int id2, int toursite) {

        Log.d("JS", "TourBDD___getTourNodesWithPos__init_" + id2 + "_" + toursite);

        String nfr = getTourNodes(id2)[toursite];
        Log.d("JS", "PoiBDD___getEntryChoice_____" + nfr);
        return nfr;

    }

    /**
     * Copies all 23 columns of the first row, in the order getSiteByNop lists them, so that list
     * and these indices must change together. Returns null and closes the cursor when there is no
     * row.
     */
    private static PoiRecord cursorToSite(net.sqlcipher.Cursor cursor) {

        if ((cursor == null) || (cursor.getCount() == 0)) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        cursor.moveToFirst();
        cursor.getCount();

        PoiRecord poi = new PoiRecord(0, null, null, null, null, 0, 0, null, 0, 0, 0, null, null, null, null, null, 0, 0, null, 0, 0, 0, null, 0, 0, null);

        poi.setId(cursor.getInt(0));
        poi.setNfr(cursor.getString(1));
        poi.setSes(cursor.getString(2));
        poi.setNit(cursor.getString(3));
        poi.setNop(cursor.getString(4));
        poi.setCat(cursor.getInt(5));
        poi.setPos(cursor.getInt(6));
        poi.setNen(cursor.getString(7));
        poi.setFreq(cursor.getInt(8));
        poi.setJschoix(cursor.getInt(9));
        poi.setUtpref(cursor.getInt(10));
        poi.setLat(cursor.getString(11));
        poi.setLongi(cursor.getString(12));
        poi.setEnwiki(cursor.getString(13));
        poi.setFrwiki(cursor.getString(14));
        poi.setItwiki(cursor.getString(15));
        poi.setNbPics(cursor.getInt(16));
        poi.setPicOver(cursor.getInt(17));
        poi.setPicBase(cursor.getString(18));
        poi.setSeeProx(cursor.getInt(19));
        poi.setZoneCond(cursor.getInt(20));
        poi.setNbMyPics(cursor.getInt(21));
        poi.setLastPhoto(cursor.getString(22));

        cursor.close();
        return poi;

    }


    /**
     * Loads the first site whose nop matches through cursorToSite. Returns null, without throwing,
     * when none matches; openAllDatabases uses this method as its probe.
     */
    public static PoiRecord getSiteByNop(String Nop) {

        net.sqlcipher.Cursor c = null;


        c = database.query("sites",
                new String[]{"_id, nfr, ses, nit, nop, cat, pos, nen, freq, jschoix, utpref, lat, longi,enwiki, frwiki,itwiki,nbpics,picover,picbase,seeprox,zonecond,nbmypics,lastphoto"},
                "nop LIKE ?", new String[]{String.valueOf(Nop)}, null,
                null, null);

        PoiRecord ratp = cursorToSite(c);
        c.close();

        return ratp;

    }


    /**
     * Loads the first tour with this _id through cursorToTour, or returns null when there is none.
     */
    public static TourRecord getTourById(String id) {
        net.sqlcipher.Cursor c = null;

        c = database.query("tours",
                new String[]{"_id, ntour, kml, style, f1, f2, zone, type, noptour , nozone, act, pois, tourfreq, tourjschoix, tourutpref, modif, onoff, zoom, centre, dist, diff, temps, tourmodif, sens, ntourinit, ntoursens1, poisinit,comment,comment_fr"},

                "_id LIKE ?", new String[]{String.valueOf(id)}, null,
                null, null);


        TourRecord tpoi = cursorToTour(c);
        c.close();

        return tpoi;

    }

    /**
     * Copies nine of the 19 listed columns (0, 1, 4, 9, 10, 14, 15, 16 and 18); the other record
     * fields keep the constructor's zeros and nulls. Closes the cursor on every path.
     */
    private static RestaurantRecord cursorToRestaurant(net.sqlcipher.Cursor cursor) {

        if ((cursor == null) || (cursor.getCount() == 0)) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        cursor.moveToFirst();
        cursor.getCount();

        RestaurantRecord poi = new RestaurantRecord(0, null, null, null, null, 0, 0, null, null, 0, null, 0, 0, 0, 0, null, null, null, null, null);
        poi.setId(cursor.getInt(0));
        poi.setNfr(cursor.getString(1));
        poi.setNop(cursor.getString(4));
        poi.setCodePrix(cursor.getInt(9));
        poi.setType(cursor.getString(10));
        poi.setUtpref(cursor.getInt(14));
        poi.setLat(cursor.getString(15));
        poi.setLongi(cursor.getString(16));
        poi.setComment(cursor.getString(18));
        cursor.close();
        return poi;

    }

    /**
     * Returns the nfr of every site whose nfr contains partNfr, because the argument is wrapped in
     * % on both sides. For example, 'mar' matches any name with 'mar' anywhere in it, and LIKE
     * ignores ASCII case.
     */
    public static String[] searchPoiNamesByPartialNfr(String partNfr) {

        ArrayList<String> poiList = new ArrayList<>();
        Context context = MyApplication.getAppContext();
        Log.d("JS", "PoiBDD___getPoiWithPartOfNfr 1_" + partNfr);
        String nfrpartName = null;

        String nfrpart = " select * from sites where nfr like  ? ORDER BY cat DESC";
        Cursor c = null;

        try {
            c = database.rawQuery(nfrpart, new String[]{"%" + partNfr + "%"});
        } catch (Exception e) {
            Log.d("JS", "poibdd getnfrbypart____ error 1");
            // The relaunched activity finds these four JsGuideV fields set: dbErrorFlag and
            // dbProblem to 1, choice to 1, and dbRecoveryFlag to 0.
            JsGuideV.dbErrorFlag = 1;
            JsGuideV.dbProblem = 1;
            JsGuideV.choice = 1;
            JsGuideV.dbRecoveryFlag = 0;
            // A query failure flags the database problem and relaunches JsGuideV.Starting an
            // activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
            Intent intent = new Intent(MyApplication.getAppContext(), JsGuideV.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // On this path the caller gets an empty array, not null.
            String[] entries = new String[0];
            return entries;


        }

        c.moveToFirst();
        while (!c.isAfterLast()) {
            nfrpartName = c.getString(1);
            poiList.add(nfrpartName);


            c.moveToNext();

        }
        c.close();
        String[] entries = new String[poiList.size()];
        poiList.toArray(entries);
        Log.d("JS", "PoiBDD____liste entries_" + entries);


        return entries;

    }

    /**
     * Returns column 17 (zoom in the tours column list) of the tour with this _id.
     */
    public static int getTourZoomById(int id2) {
        Cursor c = null;

        String chercheColEtToile = " select * from tours where _id like  '" + id2 + "' ORDER BY tourfreq DESC";
        c = database.rawQuery(chercheColEtToile, null);
        c.moveToFirst();
        int zoom = c.getInt(17);
        c.close();
        return zoom;
    }

    /**
     * Same nine-column copy as cursorToRestaurant, using the shops column list. The cursor is
     * closed on every path.
     */
    private static ShopRecord cursorToShop(net.sqlcipher.Cursor c) {

        if ((c == null) || (c.getCount() == 0)) {
            if (c != null) {
                c.close();
            }
            return null;
        }
        Log.d("JS", "PoiBDD___cursorToSpoi___not null___");
        c.moveToFirst();
        c.getCount();

        ShopRecord poi = new ShopRecord(0, null, null, null, null, 0, 0, null, null, 0, null, 0, 0, 0, 0, null, null, null, null, null);
        poi.setId(c.getInt(0));
        poi.setNfr(c.getString(1));
        poi.setNop(c.getString(4));
        poi.setCodePrix(c.getInt(9));
        poi.setType(c.getString(10));
        poi.setUtpref(c.getInt(14));
        poi.setLat(c.getString(15));
        poi.setLongi(c.getString(16));
        poi.setComment(c.getString(18));
        c.close();
        return poi;

    }


    /**
     * Returns column 9 (codeprix) of the first restaurant whose nfr matches.
     * getRestaurantPrixStarsById turns the same level into currency symbols.
     */
    public static int getRestaurantPrixByNfr(String nfr) {
        Cursor c = null;
        Log.d("JS", "PoiBDD___getPrixByNfrRest__init_");
        String chercheColEtToile = " select * from restaus where nfr like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(nfr)});
        c.moveToFirst();
        Integer prix = c.getInt(9);
        c.close();
        Log.d("JS", "PoiBDD___getPrixByNfrRest______" + prix);
        return prix;
    }

    /**
     * Returns column 1 (ntour) of tours. pos 5 keeps tours with tourutpref 0, and any other pos
     * keeps those with tourjschoix at most pos.
     */
    public static String[] getToursByChoice(int pos) {
        Cursor c = null;
        Log.d("JS", "ToursBDD____init getToursChoice ");

        ArrayList<String> tList = new ArrayList<String>();
        String nop = null;

        if (pos != 5) {
            c = database.query("tours",
                    new String[]{"_id, ntour, kml, style, f1, f2, zone, type, noptour , nozone, act, pois, tourfreq, tourjschoix, tourutpref, modif, onoff, zoom, centre, dist, diff, temps, tourmodif, sens, ntourinit, ntoursens1, poisinit,comment,comment_fr"},
                    "tourjschoix" + " <= \"" + pos + "\"", null, null,
                    null, null);
        }
        if (pos == 5) {

            c = database.query("tours",
                    new String[]{"_id, ntour, kml, style, f1, f2, zone, type, noptour , nozone, act, pois, tourfreq, tourjschoix, tourutpref, modif, onoff, zoom, centre, dist, diff, temps, tourmodif, sens, ntourinit, ntoursens1, poisinit,comment,comment_fr"},
                    "tourutpref" + " ==  0", null, null,
                    null, null);
        }
        Log.d("JS", "ToursBDD____liste entries");
        c.moveToFirst();

        while (!c.isAfterLast()) {

            nop = c.getString(1);

            tList.add(nop);

            c.moveToNext();

        }
        c.close();

        String[] tours = new String[tList.size()];
        tList.toArray(tours);
        Log.d("JS", "PoiBDD____liste entries_" + pos + "___" + tours);

        return tours;
    }

    /**
     * Copies a subset of the 29 listed tour columns. comment comes from column 27, unless
     * JsGuideV.language is 'fr', in which case comment_fr at 28 replaces it. Closes the cursor on
     * every path.
     */
    private static TourRecord cursorToTour(net.sqlcipher.Cursor cursor) {

        if ((cursor == null) || (cursor.getCount() == 0)) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        cursor.moveToFirst();
        cursor.getCount();

        TourRecord poi = new TourRecord(0, null, 0, 0, 0, 0, null, 0, null, 0,
                0, null, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, null, null, null, null, null);
        poi.setId(cursor.getInt(0));
        poi.setNtour(cursor.getString(1));
        poi.setKml(cursor.getInt(2));
        poi.setStyle(cursor.getInt(3));

        poi.setNoptour(cursor.getString(8));
        poi.setTourJschoix(cursor.getInt(13));
        poi.setTourUtpref(cursor.getInt(14));
        poi.setZoom(cursor.getInt(17));
        poi.setCentre(cursor.getInt(18));
        poi.setDist(cursor.getInt(19));
        poi.setTemps(cursor.getInt(21));
        poi.setTourModif(cursor.getInt(22));
        poi.setSens(cursor.getInt(23));
        poi.setNtourInit(cursor.getString(24));
        poi.setNtourSens1(cursor.getString(25));
        poi.setComment(cursor.getString(27));
        // This language test uses JsGuideV.language, whereas getEntriesByColumn uses the device
        // locale.
        if ("fr".equals(JsGuideV.language)) poi.setComment(cursor.getString(28));

        cursor.close();
        return poi;

    }

    /**
     * Returns column 9 (codeprix) of the first shop whose nfr matches.
     */
    public static int getShopPrixByNfr(String nfr) {
        Cursor c = null;
        Log.d("JS", "PoiBDD___getPrixByNfrShops__init_");
        String chercheColEtToile = " select * from shops where nfr like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(nfr)});
        c.moveToFirst();
        Integer prix = c.getInt(9);
        c.close();
        Log.d("JS", "PoiBDD___getPrixByNfrShops______" + prix);
        return prix;
    }

    /**
     * Selects tours by JsGuideV.choice, not by pos, and returns one column per row chosen by mode.
     * 'nfr' reads column 1, 'nop' column 8, and 'comment' column 27, or 28 and 29 when the device
     * language is French or Italian. 'id' and any unknown mode read column 0. pos is only logged.
     */
    public static String[] getEntriesByColumn(int pos, String mode) {
        Cursor c = null;
        String entry = null;
        String[] entries = null;
        ArrayList<String> poiList = new ArrayList<String>();

        Log.d("JS", "PoiBDD___getEntChoice__init_" + mode + "__" + pos);

        // choice 1 to 4 selects tours with tourjschoix up to that level, for example 3 gives
        // levels 1, 2 and 3. 5 selects tours with tourutpref 0. Any other value leaves c null, and
        // the moveToFirst below then fails into the catch.
        switch (JsGuideV.choice) {
            case 1:
                c = SiteDatabase.getDatabase().rawQuery(" select * from tours where tourjschoix = '1' ORDER BY '_id' ASC", null);
                break;
            case 2:
                c = SiteDatabase.getDatabase().rawQuery(" select * from tours where tourjschoix = '1'   or tourjschoix = '2' ORDER BY '_id' ASC", null);
                break;
            case 3:
                c = SiteDatabase.getDatabase().rawQuery(" select * from tours where tourjschoix = '1' or tourjschoix = '2' or tourjschoix = '3' ORDER BY '_id' ASC", null);
                break;
            case 4:

                c = SiteDatabase.getDatabase().rawQuery(" select * from tours where tourjschoix = '1' or tourjschoix = '2' or tourjschoix = '3' or tourjschoix = '4' ORDER BY '_id' ASC", null);
                break;
            case 5:
                c = SiteDatabase.getDatabase().rawQuery(" select * from tours where tourutpref = 0 or tourutpref = '0' ORDER BY '_id' ASC", null);

                break;
        }
        // Locale.getDefault() reflects the device setting, not JsGuideV.language.
        String loc = Locale.getDefault().getLanguage();
        int toursColumnNumber = 0;
        mode.equals("id");
        if (mode.equals("nfr")) {
            toursColumnNumber = 1;
        }
        if (mode.equals("nop")) {
            toursColumnNumber = 8;
        }
        if (mode.equals("comment")) {          //si champs commentaire en anglais
            toursColumnNumber = 27;
        }
        // The French and Italian tests run after the plain 'comment' test and override its 27; for
        // any other language 27 stays.
        if (mode.equals("comment") & loc.equals("fr")) {          //si champs commentaire en français
            toursColumnNumber = 28;
        }
        if (mode.equals("comment") & loc.equals("it")) {          //si champs commentaire en italien
            toursColumnNumber = 29;
        }
        // A failed moveToFirst, including on a null cursor, sets JsGuideV.dbErrorFlag and returns the
        // one-element array {"error"} instead of throwing.
        try {
            c.moveToFirst();
            Log.d("JS", "PoiBDD___getEntChoice__init_after null_try" + mode + "__" + JsGuideV.dbErrorFlag);
        } catch (Exception e) {
            JsGuideV.dbErrorFlag = 1;
            Log.d("JS", "PoiBDD___getEntChoice__init_after null_catch" + mode + "__" + JsGuideV.dbErrorFlag);
            String[] entries2 = new String[1];
            entries2[0] = "error";
            return entries2;
        }
        while (!c.isAfterLast()) {
            entry = c.getString(toursColumnNumber);
            Log.d("JS", "PoiBDD____entries_choice__" + pos + "__" + entry);
            poiList.add(entry);
            c.moveToNext();
        }
        c.close();
        entries = new String[poiList.size()];
        poiList.toArray(entries);
        Log.d("JS", "PoiBDD____entries_choice__" + pos + "__" + entries.length);
        return entries;
    }


    /**
     * Copies all 12 listed user columns in order, overwriting the constructor values. Returns null
     * and closes the cursor when no row is present.
     */
    private static PrefsHolder cursorToUser(net.sqlcipher.Cursor cursor) {

        if ((cursor == null) || (cursor.getCount() == 0)) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        cursor.moveToFirst();
        cursor.getCount();

        PrefsHolder poi = new PrefsHolder(1, "0", 0, 0, 0, 0, 0, "0", "0", 0, 0, 0);
        poi.setId(cursor.getInt(0));
        poi.setDevId(cursor.getString(1));
        poi.setSubNumber(cursor.getInt(2));
        poi.setAmount(cursor.getInt(3));
        poi.setNote(cursor.getInt(4));
        poi.setDbVersion(cursor.getInt(5));
        poi.setAppVersion(cursor.getInt(6));
        poi.setFirstDate(cursor.getString(7));
        poi.setFirstPresenceDate(cursor.getString(8));
        poi.setState(cursor.getInt(9));
        poi.setLevel(cursor.getInt(10));
        poi.setInstal(cursor.getInt(11));
        cursor.close();
        return poi;
    }

    /**
     * Returns column 5 (cat) of the restaurant with this _id.
     */
    public static Integer getRestaurantCatById(Integer id) {

        Cursor c = null;
        String chercheColEtToile = " select * from restaus where _id like  '" + id + "' ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, null);
        c.moveToFirst();
        Integer cat = c.getInt(5);
        c.close();
        Log.d("JS", "PoiBDD___getCatByID Restaus______" + cat);
        return cat;
    }

    /**
     * Same filters as getToursByChoice, but returns column 0 (_id) of each tour.
     */
    public static String[] getToursIdByChoice(int pos) {
        Cursor c = null;
        Log.d("JS", "getToursIdByChoice____"+ pos);
        String[] entries = null;
        ArrayList<String> poiList = new ArrayList<String>();

        if (pos != 5) {
            c = database.query("tours",
                    new String[]{"_id, ntour, kml, style, f1, f2, zone, type, noptour , nozone, act, pois, tourfreq, tourjschoix, tourutpref, modif, onoff, zoom, centre, dist, diff, temps, tourmodif, sens, ntourinit, ntoursens1, poisinit,comment,comment_fr"},
                    "tourjschoix" + " <= \"" + pos + "\"", null, null,
                    null, null);
        }
        if (pos == 5) {

            c = database.query("tours",
                    new String[]{"_id, ntour, kml, style, f1, f2, zone, type, noptour , nozone, act, pois, tourfreq, tourjschoix, tourutpref, modif, onoff, zoom, centre, dist, diff, temps, tourmodif, sens, ntourinit, ntoursens1, poisinit,comment,comment_fr"},
                    "tourutpref" + " ==  0", null, null,
                    null, null);
        }

        c.moveToFirst();

        while (!c.isAfterLast()) {

            poiList.add(c.getString(0));
            c.moveToNext();
        }
        c.close();
        entries = new String[poiList.size()];
        poiList.toArray(entries);
        Log.d("JS", "PoiBDD____liste entries_" + pos + "___" + poiList.size());

        return entries;
    }

    /**
     * Reverses by char; for example, 'abc' gives 'cba'. A character stored as a surrogate pair
     * would have its two halves swapped.
     */
    public static String reverseString(String str) {
        char[] tab = str.toCharArray();
        int len = tab.length;
        StringBuilder ret = new StringBuilder(len);
        for (int i = len - 1; i >= 0; i--) {
            ret.append(tab[i]);
        }
        return ret.toString();
    }


    /**
     * Returns the nfr of restaurants within j metres, in query order. pos 2 keeps rows with
     * jschoix up to 2, and pos 0 or 3 keep rows with utpref 0. Any other pos leaves c null and
     * moveToFirst throws. Returns null when nothing is in range.
     */
    public static String[] getRestaurantsNearChoice(int pos, double lat, double longi, int j) {
        Cursor c = null;
        String[] entries = null;
        Log.d("JS", "getRestChoiceProxy_2___liste entries" + pos + "__" + pos + "___" + j + "__" + lat + "___" + longi);
        Location locationA = new Location("locationA");
        locationA.setLatitude(lat);
        locationA.setLongitude(longi);

        ArrayList<String> poiList = new ArrayList<String>();
        if (pos == 2) {
            c = database.query("restaus",
                    new String[]{"_id, nfr, ses, vapo, nop, cat, pos, tel, prix, codeprix,type,qprix,freq,jschoix, utpref, lat, longi, adresse, comment"},
                    "jschoix" + " <= \"" + pos + "\"", null, null,
                    null, null);
            Log.d("JS", "getRestChoiceProxy_2___liste entries" + pos + "__" + lat + "___" + longi);
        }

        if ((pos == 3) || (pos == 0)) {
            c = database.query("restaus",
                    new String[]{"_id, nfr, ses, vapo, nop, cat, pos, tel, prix, codeprix,type,qprix,freq,jschoix, utpref, lat, longi, adresse, comment"},
                    "utpref" + " = 0", null, null,
                    null, null);
        }

        c.moveToFirst();

        while (!c.isAfterLast()) {
            double dist = 0;
            Location locationB = new Location("locationB");
            locationB.setLatitude(c.getDouble(15));
            locationB.setLongitude(c.getDouble(16));
            Log.d("JS", "getRestChoiceProxy____locations__" + c.getDouble(15) + "___" + c.getDouble(16));
            dist = locationA.distanceTo(locationB);
            Log.d("JS", "getRestChoiceProxy__3__locations" + dist);
            if (dist <= j) {
                Log.d("JS", "getRestChoiceProxy__4__liste entries___lat compare");
                poiList.add(c.getString(1));
            }

            c.moveToNext();
        }
        c.close();
        if (poiList.size() == 0) {
            Log.d("JS", "getRestChoiceProxy__5__liste entries___lat compare");
            return null;
        }
        Log.d("JS", "PoiBDD_getRestChoiceProxy___liste entries_" + poiList);
        entries = new String[poiList.size()];

        poiList.toArray(entries);
        Log.d("JS", "PoiBDD_getRestChoiceProxy___liste entries_" + pos + "___" + entries);
        return entries;
    }

    /**
     * Returns column 10 (type) of the first restaurant whose nfr matches.
     */
    public static String getRestaurantTypeByNfr(String nfr) {
        String nop = null;
        Cursor c = null;
        Log.d("JS", "PoiBDD___getTypeByNfrRest__init_");
        String chercheColEtToile = " select * from restaus where nfr like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(nfr)});
        c.moveToFirst();
        nop = c.getString(10);
        c.close();
        Log.d("JS", "PoiBDD___getTypeByNfrRest______" + nop);
        return nop;
    }

    /**
     * Deletes every favorite whose cat is 0, the same rows getCheckedFavoriteNfrs selects. The
     * remaining _id values keep their gaps until getAllFavoriteNfrs renumbers them.
     */
    public static void deleteCheckedFavorites() {
        database.delete("favorite", "cat" + " = 0 ", null);
        Log.d("JS", "PoiBDD_delete Checked_____");
    }

    /**
     * The argument is matched against _id, and column 9 (codeprix) gives the level turned into
     * currency symbols below.
     */
    public static String getRestaurantPrixStarsById(String nfr) {
        Cursor c = null;
        Log.d("JS", "PoiBDD___getPrixByNfrRest__init_");
        String chercheColEtToile = " select * from restaus where _id like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(nfr)});
        c.moveToFirst();
        Integer prix = c.getInt(9);
        c.close();

        String starStr = null;
        // prix 1 to 4 repeats JsGuideV.currencySymbol that many times. Any other value returns null.
        if (prix == 1) {
            starStr = JsGuideV.currencySymbol;
        }
        if (prix == 2) {
            starStr = JsGuideV.currencySymbol + JsGuideV.currencySymbol;
        }
        if (prix == 3) {
            starStr = JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol;
        }
        if (prix == 4) {
            starStr = JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol;
        }

        Log.d("JS", "PoiBDD___getPrixByNfrRest______" + prix);
        return starStr;
    }

    /**
     * Returns column 10 (type) of the first shop whose nfr matches.
     */
    public static String getShopTypeByNfr(String nfr) {
        Cursor c = null;
        Log.d("JS", "PoiBDD_getTypeByNfrShops__init_" + nfr + "___");
        String chercheColEtToile = " select * from shops where nfr like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(nfr)});
        c.moveToFirst();
        String type = c.getString(10);
        c.close();
        Log.d("JS", "PoiBDD_getTypeByNfrShops__" + nfr + "____" + type);
        return type;
    }

    /**
     * Counts favorites whose nfr equals nFoPoi2 exactly. Unlike the LIKE lookups, = applies no
     * wildcards, so 0 means no favorite has that exact nfr.
     */
    public static int countFavoritesByNfr(String nFoPoi2) {
        Cursor fav = null;
        Log.d("JS", "PoiBDD__getFavoriteId__1___");

        fav = database.query("favorite",
                new String[]{"_id, nfr, lat, longi,cat"},
                "nfr = ?", new String[]{String.valueOf(nFoPoi2)}, null,
                null, null);

        int ipos = fav.getCount();
        fav.close();


        Log.d("JS", "PoiBDD__getFavoriteId__2___" + ipos);

        return ipos;

    }

    /**
     * Returns column 1 (nfr) of restaurants. Choice 0 or 3 keeps restaurants with utpref 0 in
     * every category, and cat is not used. Any other choice keeps all of category cat.
     */
    public static String[] getRestaurantNfrsByChoice(int cat, int choice) {
        Cursor c = null;
        String entry = null;
        String[] entries = null;
        ArrayList<String> poiList = new ArrayList<String>();

        Log.d("JS", "PoiBDD___getRestEntChoice__init_" + cat + "__" + choice);
        if ((choice != 3) && (choice != 0)) {
            Log.d("JS", "PoiBDD___getRestEntChoice__choice sup 0");
            String chercheColEtToile = " select * from restaus where cat like  '" + cat + "' ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, null);
        }
        if ((choice == 3) || (choice == 0)) {
            c = database.query("restaus",
                    new String[]{"_id, nfr, ses, vapo, nop, cat, pos, tel, prix, codeprix,type,qprix,freq,jschoix, utpref, lat, longi, adresse, comment"},
                    "utpref" + " = 0", null, null,
                    null, null);
        }

        c.moveToFirst();
        while (!c.isAfterLast()) {
            entry = c.getString(1);

            Log.d("JS", "PoiBDD____Rest entries_choice__" + choice + "__" + entry);
            poiList.add(entry);
            c.moveToNext();
        }
        c.close();
        entries = new String[poiList.size()];
        poiList.toArray(entries);
        Log.d("JS", "PoiBDD____Rest entries_choice__" + choice + "__" + entries.length);
        return entries;

    }

    public static PrefsHolder getUserById(int id) {

        net.sqlcipher.Cursor c = null;

        // Selects the user row whose _id matches id. cursorToUser returns null when there is
        // none.
        c = database.query("user",
                new String[]{"_id, udevid, usubnbre, uamount,unote,udbversion,uappversion,ufirstdate,ufirstpresencedate,uetat,univeau,uinstal"},
                "_id LIKE \"" + id + "\"", null, null,
                null, null);

        PrefsHolder poi = cursorToUser(c);
        if (c != null)
            c.close();
        return poi;

    }

    /**
     * Appends a FavoriteRecord for every favorite row to Splash.entries without clearing it first,
     * so calling it twice adds each favorite twice. Each record carries nfr, cat, lat and longi,
     * read as in cursorToFavorite.
     */
    public static void loadFavorites() {
        Cursor c = null;

        c = SiteDatabase.getDatabase().rawQuery(" select * from favorite", null);

        if ((c != null) && (c.getCount() != 0)) {

            c.moveToFirst();
            while (!c.isAfterLast()) {
                Log.d("JS", "PoiBDD____getAllFpoi_2  " + c.getCount());
                FavoriteRecord fpoi = new FavoriteRecord(null, 0, 0, 0);

                fpoi.setNfr(c.getString(1));
                fpoi.setCat(c.getInt(4));
                fpoi.setLat(c.getDouble(2));
                fpoi.setLongi(c.getDouble(3));

                Log.d("JS", "PoiBDD____getAllFpoi_2b  ");

                Splash.entries.add(fpoi);

                c.moveToNext();
            }
        } else {
            Log.d("JS", "PoiBDD____getAllFpoi_1 null  ");
        }
        Log.d("JS", "PoiBDD____getAllFpoi_fin  " + c.getCount());
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns column 0 (_id) of the first restaurant whose nfr matches.
     */
    public static String getRestaurantKeyByNfr(String nfr) {
        Cursor c = null;


        String chercheColEtToile = " select * from restaus where nfr like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(nfr)});
        c.moveToFirst();
        String nop = c.getString(0);
        c.close();
        return nop;
    }

    /**
     * Adds val to column champs of user row id in one UPDATE; for example, champs 'usubnbre' with
     * val 1 raises it by one. champs goes into the statement text and must be a column name of
     * user.
     */
    public static void incrementUserField(String id, String champs, int val) {

        database.execSQL("UPDATE  user  SET " + champs + " = " + champs + "+? WHERE _id"+ "= ?", new String[]{String.valueOf(val), id});

    }

    /**
     * Returns column 4 (nop) of every site whose jschoix is at most 5, in query order.
     */
    public static String[] getSiteNopsByJschoix(String s) {

        String colTable1 = "_id, nfr, ses, nit, nop, cat, pos, nen, freq, jschoix, utpref, lat, longi,enwiki, frwiki,itwiki,nbpics,picover,picbase,seeprox,zonecond,nbmypics,lastphoto";
        Log.d("JS", "PoiBDD___getAllNopsByTable__init_" + colTable1);
        net.sqlcipher.Cursor c1 = null;
        String[] allPois = null;
        int nbPois = 0;
        ArrayList<String> pList = new ArrayList<String>();
        String nop = null;


        c1 = database.query("sites",
                new String[]{"_id, nfr, ses, nit, nop, cat, pos, nen, freq, jschoix, utpref, lat, longi,enwiki, frwiki,itwiki,nbpics,picover,picbase,seeprox,zonecond,nbmypics,lastphoto"},
                "jschoix" + " <= \"" + 5 + "\"", null, null,
                null, null);


        c1.moveToFirst();
        while (!c1.isAfterLast()) {

            nop = c1.getString(4);

            pList.add(nop);

            c1.moveToNext();
        }
        c1.close();
        nbPois = pList.size();
        allPois = new String[pList.size()];
        pList.toArray(allPois);
        Log.d("JS", "PoiBDD___getAllNopsByTable__nbre____" + nbPois);
        return allPois;
    }

    /**
     * Returns column 0 (_id) of the first restaurant whose nop matches.
     */
    public static String getRestaurantKeyByNop(String nop) {
        Cursor c = null;


        String chercheColEtToile = " select * from restaus where nop like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(nop)});
        c.moveToFirst();
        String nop2 = c.getString(0);
        c.close();
        return nop2;
    }

    /**
     * Prepares the store at startup. It sets dbPassword, records whether dbin opens through
     * checkDbExists, and moves dbDirectory to the app database folder. It copies the asset dbout
     * over dbin when the check failed or JsGuideV.dbReady is false, then builds dbHelper. When the
     * earlier check succeeded, DatabaseVerifier.verify sets Splash.orientationMode, and a value
     * below 4 copies the asset again and opens it. Only that reload branch calls openDatabase.
     */
    public static void initDatabase(Context context) throws IOException {
        Log.d("JS", "PoiBDD____init bdd 0_____");
        String nuitNoir = reverseString("REVERSED_DB_PASSWORD");
        // dbPassword must be set before checkDbExists, which opens the file with it.
        dbPassword = nuitNoir;
        boolean dbExist = checkDbExists();

        dbReady = dbExist;
        Log.d("JS", "PoiBDD____init bdd avant test exist_____" + dbExist);
        // checkDbExists has already run against the earlier value of dbDirectory. From here on,
        // the path is the app's own database folder.
        dbDirectory = context.getDatabasePath("dbin").getParent() + "/";
        if ((dbExist == false) || (JsGuideV.dbReady == false)) {
            JsGuideV.dbCopyState = 0;
            File dfile = new File(dbDirectory);
            // mkdir creates only the last folder level, so the parent folder must already exist.
            if (!dfile.exists()) {
                dfile.mkdir();
            }
            Log.d("JS", "PoiBDD____chargement DB from assets_____" + dbExist);
            Log.d("JS", "PoiBDD____init bdd 1_____" + dbExist);
            InputStream mInput = context.getAssets().open("dbout");
            String outFileName = dbDirectory + "dbin";
            OutputStream mOutput = new FileOutputStream(outFileName);
            Log.d("JS", "PoiBDD____init bdd 2_____" + outFileName);
            byte[] mBuffer = new byte[1024];
            int mLength;
            // read returns -1 at end of stream, which ends the loop. Each pass writes only the
            // mLength bytes just read, so a final partial buffer is copied exactly.
            while ((mLength = mInput.read(mBuffer)) > 0) {
                mOutput.write(mBuffer, 0, mLength);
            }
            mOutput.close();
            mInput.close();

            Log.d("JS", "PoiBDD DB___fin de transfert___");
        }

        Log.d("JS", "POIBDD_init sur base existante_verif loadbase par extraction d'un monument___");


        SQLiteDatabase.loadLibs(context);
        dbHelper = new VeniceDatabaseHelper(context, "dbin", null, 1);


        Log.d("JS", "POIBDD_DB___create___");
        // database at this point is whatever openDatabase last stored, which is null on a first
        // start.
        dbHelper.onCreate(database);

        Log.d("JS", "POIBDD_DB___create_2__");
        if (dbExist) {
            Splash.orientationMode = DatabaseVerifier.verify();
        }

        // When dbExist was false, verify is not called and Splash.orientationMode keeps its
        // earlier value.
        if (Splash.orientationMode < 4) {
            Log.d("JS", "Poibdd_La base ne correspond pas ReLoad from assets aFaire= " + Splash.orientationMode);
            Log.d("JS", "Poibdd___chargement_path DB1_____" + dbDirectory);
            InputStream mInput = context.getAssets().open("dbout");
            String outFileName = dbDirectory + "dbin";
            OutputStream mOutput = new FileOutputStream(outFileName);
            byte[] mBuffer = new byte[1024];
            int mLength;
            while ((mLength = mInput.read(mBuffer)) > 0) {
                mOutput.write(mBuffer, 0, mLength);
            }
            mOutput.close();
            mInput.close();


            SQLiteDatabase.loadLibs(context);
            dbHelper = new VeniceDatabaseHelper(context, "dbin", null, 1);


            Log.d("JS", "POIBDD_DB___create___");
            dbHelper.onCreate(database);

            Log.d("JS", "POIBDD_DB___create_2__");
            openDatabase();
        } else {
            Log.d("JS", "PoiBDD__base présente_et ok sans Reload__" + Splash.orientationMode);
        }

        Log.d("JS", "Poibdd___fin chargement_path DB1_____" + dbDirectory);


    }


    /**
     * Returns the shared handle, which is null until openDatabase has run.
     */
    public static SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Returns column 0 (_id) of restaurants in category cat. Choice 0 or 3 keeps rows whose utpref
     * matches the choice as text, and any other choice keeps the whole category.
     */
    public static String[] getRestaurantIdsByChoice(int cat, int choice) {
        Cursor c = null;
        String entry = null;
        String[] entries = null;
        ArrayList<String> poiList = new ArrayList<String>();

        Log.d("JS", "PoiBDD___getRestEntChoice__init_" + cat + "__" + choice);
        if ((choice == 3) || (choice == 0)) {
            c = null;
        } else {
            Log.d("JS", "PoiBDD___getRestEntChoice__choice sup 0");
            String chercheColEtToile = " select * from restaus where cat like  '" + cat + "' ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, null);
        }

        if ((choice == 3) || (choice == 0)) {
            Log.d("JS", "PoiBDD___getRestEntChoice__choice _=0");
            String chercheColEtToile = " select * from restaus where cat like  '" + cat + "' and utpref like '" + choice + "' ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, null);
        }

        c.moveToFirst();
        while (!c.isAfterLast()) {
            entry = c.getString(0);

            Log.d("JS", "PoiBDD____Rest entries_id_choice__" + choice + "__" + entry);
            poiList.add(entry);
            c.moveToNext();
        }
        c.close();
        entries = new String[poiList.size()];
        poiList.toArray(entries);
        Log.d("JS", "PoiBDD____Rest entries_choice__" + choice + "__" + entries.length);
        return entries;

    }

    /**
     * Same setup as initDatabase, but it tries openDatabase first and copies the asset dbout over
     * dbin only when that open throws, recording the outcome in dbStatus. After a copy the
     * database is not reopened here. database stays as it was until the caller runs openDatabase,
     * as openAllDatabases does.
     */
    public static void openDatabaseFromAssets(Context context) throws IOException {
        Log.d("JS", "PoiBDD____init bdd 0_____");

        String nuitNoir = reverseString("REVERSED_DB_PASSWORD");
        dbPassword = nuitNoir;
        boolean dbExist = checkDbExists();

        dbReady = dbExist;
        Log.d("JS", "PoiBDD____init bdd avant test exist_____" + dbExist);
        dbDirectory = context.getDatabasePath("dbin").getParent() + "/";

        SQLiteDatabase.loadLibs(context);
        dbHelper = new VeniceDatabaseHelper(context, "dbin", null, 1);

        Log.d("JS", "POIBDD_DB___create___");
        dbHelper.onCreate(database);
        Log.d("JS", "POIBDD_DB___create_2__");

        try {
            openDatabase();
            dbStatus = 1;//if dbstatus = 1 after openDB
        } catch (Throwable e) {
            dbStatus = 0;
            Log.d("JS", "JsGuideV___exception___search spoi");
        }

        // Only a failed open copies the asset; after a successful open the existing file stays in
        // place.
        if (dbStatus == 0) {
            Log.d("JS", "Poibdd_Base vide non chargée___loadbase");
            Log.d("JS", "Poibdd___chargement_path DB1_____" + dbDirectory);
            InputStream mInput = context.getAssets().open("dbout");
            String outFileName = dbDirectory + "dbin";
            OutputStream mOutput = new FileOutputStream(outFileName);
            byte[] mBuffer = new byte[1024];
            int mLength;
            while ((mLength = mInput.read(mBuffer)) > 0) {
                mOutput.write(mBuffer, 0, mLength);
            }
            mOutput.close();
            mInput.close();
        } else Log.d("JS", "PoiBDD__base présente___");

        Log.d("JS", "Poibdd___fin chargement_path DB1_____" + dbDirectory);


    }

    /**
     * Returns column 18 as text for the first site whose nop matches, or 'null_img' when none
     * matches.
     */
    public static String getSiteBackgroundByNop(String nop) {
        Cursor c = null;
        String back = null;
        String site = " select * from sites where nop like  ? ORDER BY cat DESC";
        c = database.rawQuery(site, new String[]{String.valueOf(nop)});

        if ((c == null) || (c.getCount() == 0)) {
            c.close();
            Log.d("JS", "PoiBDD_getBackgroungByNop_error__" + nop + "___");
            return "null_img";
        }
        c.moveToFirst();
        back = c.getString(18);
        c.close();
        Log.d("JS", "PoiBDD_getBackgroungByNop________" + back);
        return back;
    }


    /**
     * Returns column 0 (_id) of restaurants within j metres, in query order. pos 2 keeps rows with
     * jschoix up to 2, pos 3 keeps rows with utpref 0, and any other pos returns null. No match
     * gives an empty array.
     */
    public static String[] getRestaurantsNearByDistance(int pos, double lat, double longi, int j) {
        Cursor c = null;
        String[] nRestMustBeFound = null;
        Location locationA = new Location("locationA");
        locationA.setLatitude(lat);
        locationA.setLongitude(longi);

        ArrayList<String> poiList = new ArrayList<String>();
        if (pos == 2) {
            c = database.query("restaus",
                    new String[]{"_id, nfr, ses, vapo, nop, cat, pos, tel, prix, codeprix,type,qprix,freq,jschoix, utpref, lat, longi, adresse, comment"},
                    "jschoix" + " <= \"" + pos + "\"", null, null,
                    null, null);
        }

        if (pos == 3) {
            c = database.query("restaus",
                    new String[]{"_id, nfr, ses, vapo, nop, cat, pos, tel, prix, codeprix,type,qprix,freq,jschoix, utpref, lat, longi, adresse, comment"},
                    "utpref" + " = 0", null, null,
                    null, null);
        }

        Log.d("JS", "getRestChoiceProxy____liste entries" + pos + "__" + lat + "___" + longi);

        if (c == null) {
            Log.d("JS", "getRestChoiceProxy____liste entries NULL!!" + pos + "__" + lat + "___" + longi);
            nRestMustBeFound = null;
            return nRestMustBeFound;
        }

        c.moveToFirst();

        while (!c.isAfterLast()) {
            Location locationB = new Location("locationB");
            locationB.setLatitude(c.getDouble(15));
            locationB.setLongitude(c.getDouble(16));
            double dist = locationA.distanceTo(locationB);

            if (dist <= j) {

                Log.d("JS", "getRestChoiceProxy____liste entries___lat compare ok");
                poiList.add(c.getString(0));
            }
            c.moveToNext();
        }
        c.close();
        Log.d("JS", "PoiBDD____liste entries_" + poiList);
        nRestMustBeFound = new String[poiList.size()];

        poiList.toArray(nRestMustBeFound);
        Log.d("JS", "PoiBDD____liste entries_" + pos + "___" + nRestMustBeFound);

        return nRestMustBeFound;
    }


    /**
     * Inserts one favorite without an _id, so the database assigns it. getAllFavoriteNfrs may
     * renumber it later.
     */
    public static void insertFavorite(FavoriteRecord poi) {

        ContentValues values = new ContentValues();
        values.put("nfr", poi.getNfr());
        values.put("lat", poi.getLat());
        values.put("longi", poi.getLongi());
        values.put("cat", poi.getCat());
        Log.d("JS", "PoiBDD_Favorite insert Fpoi________" + poi.getNfr() + "____" + poi.getLat() + "____" + poi.getLongi() + "____" + poi.getCat());
        database.insert("favorite", null,
                values);


    }


    /**
     * Returns {cat, pos}, taken from columns 5 and 6, of the first site whose nfr matches.
     */
    public static int[] getSiteCatPosByNfr(String str) {
        Cursor c = null;


        Log.d("JS", "PoiBDD___getNopByNfr__init_");
        String chercheColEtToile = " select * from sites where nfr like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(str)});
        c.moveToFirst();

        int cat = c.getInt(5);
        int pos = c.getInt(6);
        c.close();
        int catpos[] = new int[2];
        catpos[0] = cat;
        catpos[1] = pos;
        Log.d("JS", "PoiBDD__cat/pos______" + cat + "___" + pos);

        return catpos;
    }

    /**
     * Returns {lat, longi} parsed from columns 15 and 16 of the restaurant with this _id.
     */
    public static Double[] getRestaurantLocationById(int Id) {
        net.sqlcipher.Cursor c = null;


        String chercheColEtToile = " select * from restaus where _id like  '" + Id + "' ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, null);
        c.moveToFirst();
        double lat = Double.parseDouble(c.getString(15));
        double longi = Double.parseDouble(c.getString(16));
        Log.d("JS", "PoiBDD_getRestLocationById_______" + c.getString(15));
        Double[] location = {lat, longi};
        c.close();
        Log.d("JS", "PoiBDD_getRestLocationById________" + location[0] + "______" + location[1]);


        return location;
    }


    /**
     * Inserts the user row with a fixed _id of 1 and the eleven other fields from poi. Returns the
     * new row id, or -1 when the insert fails.
     */
    public static long insertUser(PrefsHolder poi) {

        ContentValues values = new ContentValues();
        values.put("_id", 1);
        values.put("udevid", poi.getDevId());
        values.put("usubnbre", poi.getSubNumber());
        values.put("uamount", poi.getAmount());
        values.put("unote", poi.getNote());
        values.put("udbversion", poi.getDbVersion());
        values.put("uappversion", poi.getAppVersion());
        values.put("ufirstdate", poi.getFirstDate());
        values.put("ufirstpresencedate", poi.getFirstPresenceDate());
        values.put("uetat", poi.getState());
        values.put("univeau", poi.getLevel());
        values.put("uinstal", poi.getInstal());

        return database.insert("user", null, values);

    }


    /**
     * Returns column 2 of each row whose pos is 0 in restaus, shops or sites. table is compared
     * with ==, so a branch runs only for the same String instance as the literal. Any other value
     * leaves c null, and the moveToFirst catch returns {'e'}. A query failure returns {'e'}, or
     * {'error'} for sites.
     */
    public static String[] getCategories(String table) {
        Cursor c = null;

        ArrayList<String> catList = new ArrayList<String>();
        String nomCategorie = null;
        String[] categories = null;
        if (table == "restaus") {
            try {
                c = SiteDatabase.getDatabase().query(table,
                        new String[]{"_id, nfr, ses, vapo, nop, cat, pos, tel, prix, codeprix,type,qprix,freq,jschoix, utpref, lat, longi, adresse, comment"},
                        "pos" + " LIKE \"" + 0 + "\"", null, null,
                        null, null);
            } catch (Exception e) {
                JsGuideV.dbErrorFlag = 1;
                Log.d("JS", "PoiBDD___getCategories_error_" + JsGuideV.dbErrorFlag + table);
                String[] categories2 = new String[1];
                categories2[0] = "e";
                return categories2;
            }
        }

        if (table == "shops") {
            try {
                c = SiteDatabase.getDatabase().query(table,
                        new String[]{"_id, nfr, ses, vapo, nop, cat, pos, tel, prix, codeprix,type,qprix,freq,jschoix, utpref, lat, longi,adresse, comment"},
                        "pos" + " LIKE \"" + 0 + "\"", null, null,
                        null, null);
            } catch (Exception e) {
                JsGuideV.dbErrorFlag = 1;
                Log.d("JS", "PoiBDD___getCategories_error_" + JsGuideV.dbErrorFlag + table);
                String[] categories2 = new String[1];
                categories2[0] = "e";
                return categories2;
            }
        }

        if (table == "sites") {
            try {
                c = SiteDatabase.getDatabase().query(table,
                        new String[]{"_id, nfr, ses, nit, nop, cat, pos, nen, freq, jschoix, utpref, lat, longi,enwiki, frwiki,itwiki,nbpics,picover,picbase,seeprox,zonecond,nbmypics,lastphoto"},
                        "pos" + " LIKE \"" + 0 + "\"", null, null,
                        null, null);
            } catch (Exception e) {
                JsGuideV.dbErrorFlag = 1;
                Log.d("JS", "PoiBDD___getCategories_error_" + JsGuideV.dbErrorFlag + table);
                String[] categories2 = new String[1];
                categories2[0] = "error";
                return categories2;

            }
        }


        try {
            c.moveToFirst();
            Log.d("JS", "PoiBDD___getCategories__" + table);
        } catch (Exception e) {
            JsGuideV.dbErrorFlag = 1;
            Log.d("JS", "PoiBDD___getCategories_error_" + JsGuideV.dbErrorFlag);
            String[] categoriesx = new String[1];
            categoriesx[0] = "e";
            return categoriesx;
        }
        Log.d("JS", "PoiBDD____liste categories_move OK");
        while (!c.isAfterLast()) {
            nomCategorie = c.getString(2);
            catList.add(nomCategorie);
            c.moveToNext();

        }
        c.close();
        categories = new String[catList.size()];
        catList.toArray(categories);
        return categories;
    }

    /**
     * Returns column 1 (nfr) of the restaurant with this _id.
     */
    public static String getRestaurantNfrById2(String id) {

        Cursor c = null;
        String nfr = null;
        Log.d("JS", "PoiBDD_getRestNfrById________" + id);
        String chercheColEtToile = " select * from restaus where _id like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile, new String[]{String.valueOf(id)});
        c.moveToFirst();
        nfr = c.getString(1);
        c.close();
        Log.d("JS", "PoiBDD_getRestNfrById________" + nfr);
        return nfr;

    }

    /**
     * Opens dbin through dbHelper with dbPassword and stores the handle that every query uses. One
     * of the init methods must have built dbHelper first.
     */
    public static void openDatabase() {
        database = dbHelper.getWritableDatabase(dbPassword);


        Log.d("JS", "PoiBDD____open DB0_____");

    }


    /**
     * cat picks the table: 1 sites, 2 restaus, 3 tours, 4 shops. Returns column 2 of the first row
     * whose nop matches. cat 0 gives a blank table name, and any cat outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getDistrictByNop(String nop, int cat) {
        Cursor c = null;

        String cherchePosNop = " ";
        String[] tables = {" ", "sites", "restaus", "tours", "shops"};
        String nomBase = tables[cat];
        cherchePosNop = " select * from " + nomBase + " where nop like  ? ORDER BY cat DESC";
        c = database.rawQuery(cherchePosNop, new String[]{String.valueOf(nop)});
        c.moveToFirst();
        String distr = c.getString(2);
        c.close();

        Log.d("JS", "PoiBDD_getDistrictById________" + distr);

        return distr;
    }


    /**
     * Sorted counterpart of getRestaurantsNearChoice. pos 2 reads every restaurant, pos 0 or 3
     * reads those with utpref 0, and any other pos returns null. Names come out nearest first,
     * with JsGuideV.itemsListDist refilled in step as in getSitesNearSorted.
     */
    public static String[] getRestaurantsNearSorted(int pos, double lat, double longi, int j) {
        Cursor c = null;
        String[] entries = null;
        Log.d("JS", "getRestChoiceProxy_2___liste entries" + pos + "__" + pos + "___" + j + "__" + lat + "___" + longi);
        Location locationA = new Location("locationA");
        locationA.setLatitude(lat);
        locationA.setLongitude(longi);

        ArrayList<ItemState> poiList = new ArrayList<ItemState>();

        if (pos == 2) {
            c = SiteDatabase.getDatabase().rawQuery("SELECT  * FROM  'restaus'  ORDER BY '_id' ASC", null);
            Log.d("JS", "getRestChoiceProxy_2___liste entries" + pos + "__" + lat + "___" + longi);
        }

        if ((pos == 3) || (pos == 0)) {
            c = SiteDatabase.getDatabase().query("restaus",
                    new String[]{"_id, nfr, ses, vapo, nop, cat, pos, tel, prix, codeprix,type,qprix,freq,jschoix, utpref, lat, longi, adresse, comment"},
                    "utpref" + " = 0", null, null,
                    null, null);
        }


        if ((c == null) || (c.getCount() == 0)) {
            Log.d("JS", "POIBDD_getRestNfrChoiceProxyWithSort____liste entries NULL!!__" + lat + "___" + longi);
            entries = null;
            return entries;
        }

        c.moveToFirst();


        while (!c.isAfterLast()) {
            double dist = 0;
            Location locationB = new Location("locationB");
            locationB.setLatitude(c.getDouble(15));
            locationB.setLongitude(c.getDouble(16));
            Log.d("JS", "getRestChoiceProxy____locations__" + c.getDouble(15) + "___" + c.getDouble(16));
            dist = locationA.distanceTo(locationB);
            Log.d("JS", "getRestChoiceProxy__3__locations" + dist);
            if (dist <= j) {
                Log.d("JS", "getRestChoiceProxySort____liste entries___lat compare ok");
                dist += 0.5f;
                ItemState prois = new ItemState();
                prois.setName(c.getString(1));
                prois.setDistance((int) dist);
                poiList.add(prois);
            }
            Log.d("JS", "getSitesChoiceProxySort__1__proxyPoi" + poiList.size());

            c.moveToNext();
        }
        c.close();
        if (poiList.size() == 0) {

            return null;
        }


        Collections.sort(poiList, new Comparator<ItemState>() {
            @Override
            public int compare(ItemState pls1, ItemState pls2) {
                return Integer.compare(pls1.distance, pls2.distance);
            }
        });
        Log.d("JS", "getSitesChoiceProxySort__2__proxyPoi" + poiList.size());

        if ((JsGuideV.itemsListDist != null) && !(JsGuideV.itemsListDist.isEmpty())) {
            Log.d("JS", "getSitesChoiceProxySort__2a0__JsGuideV.itemsList_dist  = " + JsGuideV.itemsListDist);
            JsGuideV.itemsListDist.clear();
            Log.d("JS", "getSitesChoiceProxySort__2a1__JsGuideV.itemsList_dist  = " + JsGuideV.itemsListDist);
        }
        if (JsGuideV.itemsListDist == null) {
            JsGuideV.itemsListDist = new ArrayList<String>();
        }
        entries = new String[poiList.size()];
        int len = poiList.size();
        Log.d("JS", "getSitesChoiceProxySort__2b__proxyPoi" + len + "JsGuideV.itemsList_dist  = " + JsGuideV.itemsListDist);
        int k = 0;
        while (len > 0) {
            len--;
            entries[len] = String.valueOf(poiList.get(len).getName());
            Log.d("JS", "getSitesChoiceProxySort__2c__proxyPoi" + poiList.size());
            try {
                JsGuideV.itemsListDist.add(String.valueOf(poiList.get(k).getDistance()));
                Log.d("JS", "getSitesChoiceProxySort__21__proxyPoi_d= " + poiList.get(k).getDistance());
            } catch (Exception e) {
                Log.d("JS", "getSitesChoiceProxySort__21__proxyPoi_exception");
                entries = null;
            }
            k++;
        }

        return entries;
    }


    /**
     * Sets cat '1' on every favorite, so none keeps the 0 that getCheckedFavoriteNfrs and
     * deleteCheckedFavorites select. Any update error is swallowed.
     */
    public static void resetFavorites() {
        ContentValues values = new ContentValues();
        values.put("cat", "1");
        Log.d("JS", "PoiBDD_Favorite insert restet indic________");
        try {
            database.update("favorite", values, null, null);
        } catch (Exception e) {
        }
    }

    /**
     * Returns column 1 (nfr) of sites in category cat. Choices 1 and 2 keep freq of at least
     * choice, 3 keeps freq of at least 2, and 0 keeps utpref 0. Any other choice, or no match,
     * gives an empty array.
     */
    public static String[] getSiteNamesByChoice(int cat, int choice) {
        String entry = null;
        ArrayList<String> poiList = new ArrayList<String>();
        Cursor c = null;

        Log.d("JS", "PoiBDD___getEntChoice__init_" + cat + "__" + choice);
        if ((choice == 1) || (choice == 2)) {
            Log.d("JS", "PoiBDD___getEntChoice__choice sup 0");
            String chercheColEtToile = " select * from sites where cat like  '" + cat + "' and freq >= '" + choice + "' ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, null);
        }

        if (choice == 3) {
            Log.d("JS", "PoiBDD___getEntChoice__choice sup 0");
            String chercheColEtToile = " select * from sites where cat like  '" + cat + "' and freq >= '" + (choice - 1) + "' ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, null);

        }

        if (choice == 0) {
            Log.d("JS", "PoiBDD___getEntChoice__choice _=0");
            String chercheColEtToile = " select * from sites where cat like  '" + cat + "' and utpref like '" + choice + "' ORDER BY cat DESC";
            c = database.rawQuery(chercheColEtToile, null);
        }


        if ((c == null) || (c.getCount() == 0)) {
            if (c != null) {
                c.close();
            }
            String[] entries = new String[0];
            Log.d("JS", "PoiBDD____entries_choice_null_" + choice + "__" + entries.length + "___entries__");
            return entries;
        }

        c.moveToFirst();
        while (!c.isAfterLast()) {
            entry = c.getString(1);

            poiList.add(entry);
            c.moveToNext();
        }
        c.close();
        String[] entries = new String[poiList.size()];
        poiList.toArray(entries);
        Log.d("JS", "PoiBDD____entries_choice__" + choice + "__" + entries.length + "___entries__");
        return entries;

    }

    /**
     * Returns column 1 (nfr) of the first restaurant whose nop matches.
     */
    public static String getRestaurantNfrByNop(String nop) {

        Cursor c = null;
        String chercheColEtToile2 = " select * from restaus where nop like  ? ORDER BY cat DESC";
        c = database.rawQuery(chercheColEtToile2, new String[]{String.valueOf(nop)});
        c.moveToFirst();
        String nfr = c.getString(1);
        c.close();
        Log.d("JS", "PoiBDD_getRestNfrById________" + nfr);
        return nfr;
    }

    /**
     * Sets utpref '1' on every restaus row, because update is called with no WHERE clause.
     */
    public static void resetRestaurantPrefs() {
        DatabaseUtils.queryNumEntries(database, "restaus");
        ContentValues args = new ContentValues();
        args.put("utpref", "1");

        database.update("restaus", args, null, null);
    }
}
