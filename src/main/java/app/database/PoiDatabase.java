/*
 * Wraps one SQLCipher-encrypted database file, "dbin_2", behind static methods that share a single
 * open handle. `init` loads the native libraries and sets the key. It checks whether the file
 * opens, builds the helper and opens the database through it; if opening throws, it copies the
 * bundled asset "dbout_2" over the file. `copyDatabase` always does that copy and then rebuilds
 * the helper. The query methods read the captions, metro, textes and toilets tables through the
 * shared handle, picking text columns by `JsGuideV.language`, ranking metros by distance and
 * filtering toilets by radius.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.util.Log;

import com.js.guide.venice2.JsGuideV;
import com.js.guide.venice2.VeniceDatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;


/**
Wrapper du helper de base de donnees<br>
L'acces a l'objet <code>SQLiteDatabase</code> sous-jacent se fait via la methode
statique <code>getDatabase()</code><br>
Les autres methodes executent des requetes predefinies sur cette base.
*/
public class PoiDatabase {

    /**
     * This hard-coded path is used by databaseExists during init, because init only sets dbPath
     * to the app's database folder after that check. It must match that folder for the check to
     * look at the same file.
     */
    static String dbPath = ("/data/data/com.js.guide.venice2/databases/");
    /**
     * Shared handle read by every query method and by `getDatabase`; only `openDatabase` assigns
     * it, so a database must have been opened before any query runs.
     */
    private static SQLiteDatabase database;
    /**
     * Built by `init` or `copyDatabase`; `openDatabase` dereferences it, so one of those must run
     * first.
     */
    private static VeniceDatabaseHelper helper;

    // variable globale
    public static int dbState;
    /**
     * `init` sets this and `dbOk` to the result of `databaseExists`; `copyDatabase` moves its
     * value into `dbOk` and then sets it to false.
     */
    public static boolean dbLoaded;
    public static boolean dbOk;
    /**
     * Passphrase used both by `databaseExists` and by `openDatabase`; `init` and `copyDatabase`
     * overwrite it before either opens anything.
     */
    public static String dbKey = "x";

    /**
     * Tester si la base POI existe
     * @return <code>true</code> si la base existe.
     */
    static boolean databaseExists() {
       // Stays null when the open throws, so the returned flag means "opened with the current key
       // and `dbPath`", not merely "file present".
       SQLiteDatabase checkDB = null;
      try {
          String myPath = dbPath + "dbin_2";
          Log.d("JS", "Poibdd2 1____checkDB__1");
          checkDB = net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(myPath, dbKey,null);
          Log.d("JS", "PoiBDD2_2___checkDB__1" + checkDB);
      } catch (Throwable e) {
        // database does't exist yet.
          Log.d("JS", "Poibdd2_e___checkDB__error");
      }
      if (checkDB != null) {
          checkDB.close();
      }
      // Closes the probe handle first, so the check leaves nothing open.
      return checkDB != null ? true : false;
    }

    /**
     * Inverser une chaine
     * @return  l'inverse
     */
    public static String reverse(String source) {
        // Appends characters from the last index down to 0, e.g. "abc" gives "cba"; an empty
        // string gives an empty string.
        int i, len = source.length();
        StringBuilder dest = new StringBuilder(len);

        for (i = (len - 1); i >= 0; i--)
            dest.append(source.charAt(i));
        return dest.toString();
    }


    /**
     * Trier les entrees d'une map par valeur croissante
     */
    public static <K, V extends Comparable<? super V>> List<Map.Entry<K, V>> sortByValue(final Map<K, V> map) {
        // Orders entries by their values' natural order, ascending; keys play no part, e.g.
        // {a=3.0, b=1.0} sorts to [b, a].
        Comparator<Map.Entry<K, V>> valueComparator = new Comparator<Map.Entry<K, V>>() {

            @Override
            public int compare(final Map.Entry<K, V> e1, final Map.Entry<K, V> e2) {
                final V v1 = e1.getValue();
                final V v2 = e2.getValue();

                return v1.compareTo(v2);
            }
        };
        // Copies the entries into a new list so sorting does not touch the map; `Collections.sort`
        // is stable, so entries with equal values keep their entry-set order.
        final List<Map.Entry<K, V>> listEntries = new ArrayList<Map.Entry<K, V>>();
        listEntries.addAll(map.entrySet());
        Collections.sort(listEntries, valueComparator);

        return listEntries;
    }


    //Recupere la caption en fonction de la cle pic value
    public static String getCaption (String pic) {
        Log.d("JS", "PoiBDD2___getCaptionByPic_" + pic);
        // `pic` is bound as a parameter to LIKE, so any % or _ in it act as wildcards; with
        // several matches only the first row in descending name order is read.
        String query=" select * from captions where name like  ? ORDER BY name DESC";
        Cursor c = null;
        try {
            // A query exception sets the shared error flag and returns "e", which callers can tell
            // apart from the " " returned when nothing matches.
            c=database.rawQuery(query, new String[] {String.valueOf(pic)});
        }catch (Exception e) {
            JsGuideV.dbErrorFlag=1;

            Log.d("JS", "PoiBDD2___getCaptionByPic_error_"+ pic);
            return "e";
        }
        try {c.moveToFirst();
        }catch (Exception e) {
            JsGuideV.dbErrorFlag=1;

            Log.d("JS", "PoiBDD2___getCaptionByPic_error2");
            c.close();
            return "e";

        }

        // With zero rows the language branches are skipped and " " is returned.
        int taille = c.getCount();
        String Returned =" ";

        // Column per language: en 2, fr 3, it 4. Any other language, or no matching row, returns "
        // ". Query or cursor failure returns "e" and sets JsGuideV.dbErrorFlag.
        if(taille > 0){
            if(JsGuideV.language.equals("fr")){
                Returned =c.getString(3);
            }
            if(JsGuideV.language.equals("en")){
                Returned =c.getString(2);
            }
            if(JsGuideV.language.equals("it")){
                Returned =c.getString(4);
            }

            Log.d("JS", "Poibdd_2_getCaptionByPic________" + pic + "_______text___" + Returned);
        }
        c.close();

        return Returned;

    }



    /*
     * RETURN LOCATION POINTS DETAILS BY ID
     * */


    public static String[] getMetroById( String templid){

        Log.d("JS", "Poibdd_2_getMetroById________"+  templid);
        // Result layout: [the id as passed in, column 1, column 4]; `getMetroNameById` and
        // `getMetroNfrById` read those same two columns one at a time.
        String  [] return_metro  ={"a","b","c"};
        String query=" select * from metro where _id like  ? ORDER BY cat DESC";
        Cursor c = database.rawQuery(query, new String[] {String.valueOf(templid)});
        if(c!=null){


            // Reads only the first row, i.e. the match with the highest cat.
            c.moveToFirst();
            return_metro[0]=templid;
            return_metro[1]=c.getString(1);
            return_metro[2]=c.getString(4);

            c.close();
            Log.d("JS", "Poibdd_2_getMetroNfrById________"+  return_metro);
            return return_metro;

        }else{
            c.close();
            return null;
        }


    }


    /**
     * Same query as `getMetroById` but returns only column 4; it expects at least one matching
     * row, with no fallback for an empty result.
     */
    public static String getMetroNfrById(String templid){

        Log.d("JS", "Poibdd_2_getMetroNfrById________"+  templid);
        String  return_nfr=" ";
        String query=" select * from metro where _id like  ? ORDER BY cat DESC";
        Cursor c = database.rawQuery(query, new String[] {String.valueOf(templid)});
        c.moveToFirst();

        return_nfr=c.getString(4);

        c.close();
        Log.d("JS", "Poibdd_2_getMetroNfrById________"+  return_nfr);
        return return_nfr;


    }


    // GET NEAREST METROS


    public static String[] getNearestMetros(
            int categoryIndex, double latitude, double longitude, int radius) {
        // Maps each metro id (column 0) to its distance in metres from the given point; a repeated
        // id keeps the distance of the last row read.
        Map<String , Double> retour = new HashMap<String, Double>();
        // Cap on how many ids are returned; it is lowered to the number of metros when fewer
        // exist.
        int entries_limit= JsGuideV.maxResults;
        // Distance de chaque metro au point donne

        Location locationA = new Location("locationA");
        locationA.setLatitude(latitude);
        locationA.setLongitude(longitude);
        Cursor c = null;
        List<String> entries2 = new ArrayList<String>();
        // Reads every metro row from id 1 up; the SQL ordering does not matter because the ids are
        // re-sorted by distance below.
        String query2=" select * from metro where _id >=  '"+ 1 + "' ORDER BY _id DESC";
        c = database.rawQuery(query2, null);
        if (c == null) {
            Log.d("JS", "getMetroProxyNbre____liste entries null" + entries_limit +"__" + latitude + "___" + longitude);
            c.close();
            return null;
        }
        Log.d("JS", "getMetroProxyNbre____liste entries" + entries_limit +"__" + latitude + "___" + longitude);
        c.moveToFirst();
        while (! c.isAfterLast()) {
            Location locationB = new Location("locationB");
            // Columns 2 and 3 are read as latitude and longitude, the same columns
            // `getMetroLocationById` parses.
            locationB.setLatitude(c.getDouble(2));
            locationB.setLongitude(c.getDouble(3));
            // `distanceTo` yields a float in metres, widened to double to fit the map's value
            // type.
            retour.put(c.getString(0), (double) locationA.distanceTo(locationB));
            c.moveToNext();

        }
        c.close();
        // Ascending distance, so the nearest metro comes first.
        final List<Map.Entry<String, Double>> result = sortByValue(retour);
        for(Map.Entry entry : result){
            entries2.add((String) entry.getKey());
        }


        // An empty table yields null rather than an empty array.
        if (entries2.size() ==0){ return null;}
        else{
            //put the first entries
            if (entries2.size() < entries_limit) {entries_limit= entries2.size();}
            Log.d("JS", "getMetroChoiceProxy____locations_size__" + entries2.size());
            String[] entries_1 = entries2.toArray(new String[entries2.size()]);
            String[] entries_2 = new String[entries_limit];
            for(int i=0;i<=entries_limit-1;i++){entries_2[i]=entries_1[i];}
            Log.d("JS", "Poibdd_2____liste entries_" + entries_2);
            c.close();

            return entries_2;

        }
    }

    /**
     * Returns column 5 of the first matching row, ordered by cat descending.
     */
    public static String getMetroLineById(String templid){
        Log.d("JS", "Poibdd_2_getMetroLineById________"+  templid);
        String  return_ligne=" ";
        String query=" select * from metro where _id like  ? ORDER BY cat DESC";
        Cursor c = database.rawQuery(query, new String[] {String.valueOf(templid)});
        c.moveToFirst();
        return_ligne=c.getString(5);
        c.close();
        Log.d("JS", "Poibdd_2_getMetroLineById________"+  return_ligne);
        return return_ligne;

    }
    /**
     * The numeric id is concatenated into the query; columns 2 and 3 are parsed from text with
     * `Double.parseDouble`, and the result is [latitude, longitude].
     */
    public static Double[] getMetroLocationById(int metroId)  {

        Double[] metroLocation = null;
        double latitude = 0.0;
        double longitude = 0.0;
        String query=" select * from metro where _id like  '" + metroId + "' ORDER BY cat DESC";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        Log.d("JS", "Poibdd_2_getLocationById____10____"+ metroId);
        latitude = Double.parseDouble(cursor.getString(2));
        longitude = Double.parseDouble(cursor.getString(3));


        Log.d("JS", "Poibdd_22_getLocationById_______" + cursor.getString(2));

        metroLocation = new Double[] {latitude, longitude};
        cursor.close();
        return metroLocation;
    }

    /**
     * Returns column 1 of the first matching metro row.
     */
    public static String getMetroNameById(String templid){

        Log.d("JS", "Poibdd_2_getMetroNfrById________"+  templid);
        String  return_name=" ";
        String query=" select * from metro where _id like  ? ORDER BY cat DESC";
        Cursor c = database.rawQuery(query, new String[] {String.valueOf(templid)});
        c.moveToFirst();

        return_name=c.getString(1);

        c.close();
        Log.d("JS", "Poibdd_2_getMetroNfrById________"+  return_name);
        return return_name;

    }





    /*
     * METHODS TO GET OPENING HOURS DETAILS
     * @nop = openings idx
     * @openings_detail = opening details in the current language
     * */
    public static String getOpeningsNop(String nop) {
        // Opening-hours column depends on language: fr 6, en 5, it 7; any other value, including a
        // null language, leaves " ".
        String query=" select * from textes where nop like  ? ORDER BY nop DESC";
        Cursor cursor = database.rawQuery(query, new String[] {String.valueOf(nop)});
        cursor.moveToFirst();
        String openings_detail =" ";
        Log.d("JS", "PoiBDD2_getOpeningsNop__"+ nop );
        // Test if JsGuideV.language is fr,en,it
        String languageCode=new String("fr");
        if(languageCode.equals(JsGuideV.language)){
            openings_detail =cursor.getString(6);
        }
        languageCode=new String("en");
        if(languageCode.equals(JsGuideV.language)){
            openings_detail =cursor.getString(5);
        }
        languageCode=new String("it");
        if(languageCode.equals(JsGuideV.language)){
            openings_detail =cursor.getString(7);
        }

        cursor.close();
        Log.d("JS", "PoiBDD2_getOpeningsNop___result=_"+  openings_detail + "_____nop_=__" + nop );
        return openings_detail;
    }


    /*
     * METHODS TO GET TEXT SES BY NOP
     * */
    public static String getTextByNop(String nop) {
        // Same error and empty handling as `getCaption` ("e" on failure, " " on no row), but the
        // language columns differ: fr 2, en 3, it 4.
        String query=" select * from textes where nop like  ? ORDER BY nop DESC";
        Cursor c=null;
        try {
            c = database.rawQuery(query, new String[] {String.valueOf(nop)});
        }catch (Exception e) {
            JsGuideV.dbErrorFlag=1;

            Log.d("JS", "PoiBDD2___getTextByNop_error_");
            return "e";
        }
        try {
            // A failure positioning the cursor also sets the error flag and returns "e".
            c.moveToFirst();
        }catch (Exception e) {
            JsGuideV.dbErrorFlag=1;

            Log.d("JS", "PoiBDD2___getTextByNop_error2");
            return "e";

        }


        int taille = c.getCount();
        String Returned =" ";

        if(taille > 0){
            if(JsGuideV.language.equals("fr")){
                Returned =c.getString(2);
            }
            if(JsGuideV.language.equals("en")){
                Returned =c.getString(3);
            }
            if(JsGuideV.language.equals("it")){
                Returned =c.getString(4);
            }

        }
        c.close();


        return Returned;
    }


    /*
     * RETURN Toilets POINTS DETAILS BY ID
     * */
    public static String getToiletNameById( String templid){

        // Returns column 4 of the first toilet row whose _id matches, ordered by cat descending.
        String   toiletName =" ";
        String query=" select * from toilets where _id like  ? ORDER BY cat DESC";
        Cursor c = database.rawQuery(query, new String[] {String.valueOf(templid)});
        c.moveToFirst();

        toiletName = c.getString(4);
        Log.d("JS", "Poibdd_2_getLocationById_______" + c.getString(4));

        c.close();
        return toiletName;


    }



  /**
   * Unlike `getNearestMetros`, the returned ids are all toilets within `radius` metres, left in
   * table order, unsorted and uncapped.
   */
  public static String[] getNearestToilets(int categoryIndex, double latitude,
          double longitude, int radius) {

      Log.d("JS", "getToiletsChoiceProxy____locations_x_lat_long " +latitude+"_____"+longitude);
      ArrayList<String> entries = null;

      // Toilettes situees dans le rayon donne autour du point

      Location locationA = new Location("locationA");
      locationA.setLatitude(latitude);
      locationA.setLongitude(longitude);
      Cursor c = null;
      entries = new ArrayList<String>();

      String	query2=" select * from toilets ";
      c = database.rawQuery(query2, null);


      if (c == null) {
          return null;
      }
      c.moveToFirst();

      while (! c.isAfterLast()) {

          Location locationB = new Location("locationB");
          locationB.setLatitude(c.getDouble(2));
          locationB.setLongitude(c.getDouble(3));


          // Inclusive bound: with radius 500, a toilet at 320 m is kept, one at exactly 500 m is
          // kept, and one at 510 m is dropped.
          if ((double) locationA.distanceTo(locationB) <= radius ) {
              entries.add(c.getString(0));

          }

          c.moveToNext();
      }
      c.close();
      // The array is built before the size check; when nothing is within range, null is returned
      // instead.
      String[] ss = entries.toArray(new String[entries.size()]);
      if (entries.size() == 0) return null;
      else return ss;
  }


    /**
     * Same lookup as `getMetroLocationById` against the toilets table: columns 2 and 3 parsed to
     * [latitude, longitude].
     */
    public static Double[] getToiletLocationById( int toiletsId){

        Double[] toiletLocationById = null;
        double latitude = 0.0;
        double longitude = 0.0;
        String query=" select * from toilets where _id like  '" + toiletsId + "' ORDER BY cat DESC";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();

        latitude = Double.parseDouble(cursor.getString(2));
        longitude = Double.parseDouble(cursor.getString(3));


        Log.d("JS", "PoiBDD_getLocationById_______" + cursor.getString(2));

        toiletLocationById = new Double[] {latitude, longitude};
        cursor.close();
        return toiletLocationById;
    }


    /*
     * RETURN MAP
     * */
    public static String getSitesMapPlugByNop(String nop){
        // Column 8 of the first textes row matching `nop`; unlike the other textes lookups it does
        // not depend on language.
        String query=" select * from textes where nop like  ? ";
        Cursor c = database.rawQuery(query, new String[] {String.valueOf(nop)});
        c.moveToFirst();
        String mapPlugin = c.getString(8);
        c.close();
        Log.d("JS", "PoiBDD___getSitesMapPlugById______" + mapPlugin);
        return mapPlugin;
    }


    /**
     * Returns the shared handle, which stays null until `openDatabase` has run.
     */
    public static SQLiteDatabase getDatabase() {
        return database;
    }


    /**
     * Initialisation du wrapper.<br>
     * Ouvre la base et, si l'ouverture echoue, copie la base fournie dans les assets.
     * @throws IOException
     * */
    public static void init(Context context) throws IOException {

        // The key is set before `databaseExists`, because that check opens the file with it.
        Log.d("JS", "Poibdd_22____init bdd_2 0_____");
        PoiDatabase.dbKey=reverse("niala");
        // The native libraries must be loaded before the check, the helper or any open call uses
        // them.
        SQLiteDatabase.loadLibs(context);
        // At this point `dbPath` still holds the hard-coded folder, so the check probes that
        // location.
        PoiDatabase.dbOk=PoiDatabase.databaseExists();
        PoiDatabase.dbLoaded=PoiDatabase.dbOk;
        // From here on `dbPath` is the context's database folder, which is where the asset copy
        // below writes.
        PoiDatabase.dbPath = context.getDatabasePath("dbin_2").getParent() + "/";
        // Helper for "dbin_2" at version 1; `openDatabase` uses it immediately below.
        helper = new VeniceDatabaseHelper(context,"dbin_2",null,1);
        Log.d("JS", "POIbdd_22_DB___create___");

        helper.onCreate(database);
        Log.d("JS", "POIbdd_22_DB___create_2__");

        // `dbState` records the outcome: 1 if the open succeeded, 0 if it threw anything.
        try {
            openDatabase();
            dbState=1;
        }
        catch (Throwable e) {
            dbState=0;
            Log.d("JS", "JsGuideV___exception___search spoi");

        }

        // On failure the asset is copied over "dbin_2", but `init` does not open it afterwards, so
        // `database` stays as it was until `openDatabase` is called again.
        if (dbState==0){
            // charger base
            Log.d("JS", "Poibdd_2_Base vide non chargée___loadbase");

            Log.d("JS", "Poibdd_2___chargement_path DB1_____"+ PoiDatabase.dbPath);

            InputStream in = context.getAssets().open("dbout_2");

            // Path to the just created empty db
            String outFileName = PoiDatabase.dbPath + "dbin_2";

            // Open the empty db as the output stream
            OutputStream out = new FileOutputStream(outFileName);

            //BUFFER_SIZE
            int BUFFER_SIZE = 1024;
            // Transfer bytes from the input file to the output file
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            // `read` returns -1 at end of stream; the loop stops on any count of 0 or less.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }

            // Close the streams

            out.close();
            in.close();
        }
        else
        {Log.d("JS", "Poibdd_2__base présente___");}

        Log.d("JS", "Poibdd_2___fin chargement_path DB1_____"+ PoiDatabase.dbPath);
    }



    /**
     * Overwrites "dbin_2" from the asset unconditionally and builds a new helper, but opens
     * nothing; `openDatabase` must follow before queries work.
     */
    public static void copyDatabase(Context context) throws IOException {

        SQLiteDatabase.loadLibs(context);

        Log.d("JS", "Poibdd_22____init bdd_2 0_____");
        try{
            PoiDatabase.dbKey=reverse("niala");
        }catch(Exception e){
            e.printStackTrace();
        }
        // `dbOk` takes the previous `dbLoaded` value, then `dbLoaded` is cleared; nothing in this
        // method sets it back to true.
        PoiDatabase.dbOk=PoiDatabase.dbLoaded;

        Log.d("JS", "Poibdd_22____init bdd_2 avant test exist_____"+PoiDatabase.dbLoaded);
        PoiDatabase.dbLoaded=false;

        PoiDatabase.dbPath = context.getDatabasePath("dbin_2").getParent() + "/";

        File f = new File(PoiDatabase.dbPath);
        // `mkdir` creates only the last folder level, so the parent must already exist.
        if (! f.exists()) {
            f.mkdir();
        }

        Log.d("JS", "Poibdd2_22____init bdd_2 1_____"+ PoiDatabase.dbLoaded);

        InputStream in = context.getAssets().open("dbout_2");

        // Path to the just created empty db
        String outFileName = PoiDatabase.dbPath + "dbin_2";

        // Open the empty db as the output stream
        OutputStream out = new FileOutputStream(outFileName);

        //BUFFER_SIZE
        int BUFFER_SIZE = 1024;
        // Transfer bytes from the input file to the output file
        byte[] buffer = new byte[BUFFER_SIZE];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }

        // Close the streams

        out.close();
        in.close();


        Log.d("JS", "PoiBDD2 DB2___fin de transfert___");

        helper = new VeniceDatabaseHelper(context,"dbin_2",null,1);
        Log.d("JS", "POIbdd_22_DB___end init___");
        helper.onCreate(database);

    }



    /**
     * Replaces the shared handle with one opened through the helper using `dbKey`; it needs
     * `loadLibs`, the key and the helper to be set first, as `init` and `copyDatabase` do.
     */
    public static void openDatabase() {

        Log.d("JS", "Poibdd_2____open DB0_____");
        database = helper.getWritableDatabase(PoiDatabase.dbKey);
        Log.d("JS", "Poibdd_2____open DB1_____");
    }

}
