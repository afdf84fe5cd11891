/*
 * Shows a swipeable series of content pages for sites, restaurants, shops or the stops of a tour,
 * opening on the item the user picked. onCreate saves or restores the global state through
 * PreferencesStore and reopens the databases. It then builds the ordered key list for the current
 * type, stores it in JsGuideV.pageEntries and JsGuideV.pageCount, and attaches a
 * ContentPagerAdapter to the ViewPager, starting at the index of the current item. The static
 * createPageFragment reads those same JsGuideV fields to build each page's arguments.
 * buildShareBar puts a title and a share button in the action bar; the button writes the current
 * picture as a PNG and offers it through a chooser.
 */
package com.js.guide.venice2;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import adapter.ContentPagerAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Almost all of the state it reads and writes lives in static fields of JsGuideV, Splash and
 * ContentFragment2, so the order of the steps in onCreate matters more than the instance fields.
 */
public class ContentActivityPager extends FragmentActivity {

    /**
     * Ordered site ids of the tour stops, filled only in the type 3 branch of onCreate; being
     * static, it keeps its value after the activity is gone.
     */
    private static String[] tourNodes;
    /**
     * The nfr values from the "proxi_nfrItems" extra, read only in the type 1 branch; null when
     * that extra is absent.
     */
    String[] proxiNfrs;

    /**
     * Scratch value: holds the key from the latest lookup in the mapping loops of onCreate.
     */
    private String entryName;
    /**
     * Stays 0 in this class; it is only written out in onSaveInstanceState.
     */
    private int theme = 0;

    /**
     * Set by loadCurrentBitmap, which clears it first, and read by the share button.
     */
    Bitmap shareBitmap;
    /**
     * Taken from the "category" extra; Bundle.getInt gives 0 when the key is missing, and it also
     * stays 0 when there are no extras.
     */
    int categoryId;
    /**
     * Default SharedPreferences, set in onCreate before the branches read the "paging_tours" and
     * "paging_proxy" counters from it.
     */
    SharedPreferences prefs = null;
    /**
     * Nop of the opened item, copied from JsGuideV.currentNop after the state is loaded; used to
     * find the starting page and to build the fallback drawable name in loadCurrentBitmap.
     */
    String currentId = null;

    // action bar title
    public String title;

    /**
     * Number of pages kept alive on each side of the visible one; only the type 1 branch applies
     * it.
     */
    int offscreenLimit = 5;
    /**
     * Only read by the log line in onBackPressed.
     */
    private static int backPressCount;


    @Override
    protected void onDestroy() {

        // The speech engine is kept only when speechState is 1 and the current city's
        // picsToggles entry is 1. In every other case it is shut down before the activity goes
        // away.
        if (JsGuideV.speechState != 1 || Splash.picsToggles[JsGuideV.cityIndex] != 1) {
            // The null check keeps shutdown from being called when no speech engine exists.
            if (ContentFragment2.tts != null) {
                ContentFragment2.tts.shutdown();
            }
        }
        super.onDestroy();
    }


    /**
     * Writes the bitmap as a PNG into the app's own Pictures folder and returns a file Uri to it.
     * The name carries the current time in milliseconds, so every call creates a new file. PNG is
     * lossless, so the quality argument 90 does not change the output.
     */
    private Uri saveShareImage(Bitmap bitmap) {
        File imagesFolder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream stream = new FileOutputStream(imagesFolder);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A file that cannot be opened gives a null Uri.
            return null;
        } catch (IOException e) {
            // An IOException from writing or closing is only logged, and the Uri is still returned
            // below.
            e.printStackTrace();
        }
        return Uri.fromFile(imagesFolder);
    }


    /**
     * Static: it depends only on the JsGuideV fields that onCreate set up (pageEntries, type) and
     * needs no activity instance. For example, with three entries, position 1 returns a fragment
     * for pageEntries[1], and position 3 takes the error branch.
     */
    public static com.js.guide.venice2.ContentFragment2 createPageFragment(int position) {

        String nop = null;
        String id = JsGuideV.currentNop;
        Log.d("JS", "CFP_newinstance__Prepa____" + JsGuideV.type + "__" + JsGuideV.choice + "_" + JsGuideV.step + "_" + JsGuideV.siteId + "_" + JsGuideV.tourId + "_");
        Log.d("JS", "CFP_newinstance__2__Entries__" + Arrays.toString(JsGuideV.pageEntries));
        Log.d("JS", "CFP_newinstance__3__items.length__" + JsGuideV.pageEntries.length + "    index  " + position);
        // A position past the end gives an empty fragment with no arguments, sets pagingError to 1
        // and shrinks pageCount to the real entry count. For example, with 3 entries and position
        // 3, pageCount becomes 3.
        if (JsGuideV.pageEntries.length <= position) {

            Log.d("JS", "CAP__enter  cap error _paging_");
            JsGuideV.pageCount = JsGuideV.pageEntries.length;

            ContentFragment2 fragment1 = new ContentFragment2();
            JsGuideV.pagingError = 1;
            return fragment1;
        }

        // How nop is looked up depends on type: 1 and 3 use the site table, 2 the
        // restaurants and 4 the shops. Any other type leaves nop null.
        id = JsGuideV.pageEntries[position];
        if (JsGuideV.type == 1) {
            nop = SiteDatabase.getSiteNopById(id);
        }
        if (JsGuideV.type == 3) {
            nop = SiteDatabase.getSiteNopById(id);
        }
        if (JsGuideV.type == 2) {
            // For restaurants the "nop" argument actually holds the value returned by the nfr
            // lookup.
            nop = SiteDatabase.getRestaurantNfrById(id);
        }
        if (JsGuideV.type == 4) {
            nop = SiteDatabase.getShopNopById(id);
        }
        Log.d("JS", "CAP___newInstance_nop1 et id__" + nop + "__" + id);


        Log.d("JS", "CAP__3_newInstance___" + position);

        // Supply index input as an argument.
        Bundle args = new Bundle();
        // Arguments for the page: "nok" is always 0, "index" is the pager position, "id" is the
        // entry key, and "nop" is the value looked up above, which is null for an unknown type.
        args.putInt("nok", 0);
        args.putInt("index", position);
        args.putString("id", id);
        args.putString("nop", nop);

        ContentFragment2 fragment = new ContentFragment2();
        // Arguments must be attached before the fragment is added to a manager.
        fragment.setArguments(args);
        Log.d("JS", "CAP_newInstance___4_fin___index= " + position);
        return fragment;
    }


    /**
     * Picks the image to share from lastImageIsMyPhoto. 0 uses the theme background drawable. 1
     * uses the last camera photo or, if that file is absent, the drawable named from the city
     * prefix, currentId and "_img". Any other lastImageIsMyPhoto value returns null.
     */
    public Bitmap loadCurrentBitmap() {
        // Cleared first so that a lastImageIsMyPhoto value matching no branch returns null, not an
        // older picture.
        shareBitmap = null;

        if (JsGuideV.lastImageIsMyPhoto == 0) {
            // get photo backGround  from backGround_theme
            Resources resources = getResources();
            Log.d("JS", "CAP_extractMyLastFotoSeen__2_");
            // The drawable is looked up by the name held in JsGuideV.lastImageName within this
            // package.
            final int resourceId1 = resources.getIdentifier(JsGuideV.lastImageName, "drawable", "com.js.guide.venice2");
            shareBitmap = BitmapFactory.decodeResource(getResources(), resourceId1);
        } else if (JsGuideV.lastImageIsMyPhoto == 1) {
            //get photo backGround  from the camera folder
            File filesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "camera_jsg");
            File image = new File(filesDir, JsGuideV.lastMyPhotoName + ".jpg");
            if (image.exists()) {
                shareBitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
                Log.d("JS", "CAP_extractMyLastFotoSeen__1_" + image);
            } else {
                // get photo backGround  from backGround_theme  default PIc
                Resources resources = getResources();
                Log.d("JS", "CAP_extractMyLastFotoSeen__2_");
                // For example, with city prefix "p" and currentId "12", the drawable looked up is
                // "p12_img".
                final int resourceId1 = resources.getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex] + currentId + "_img", "drawable", "com.js.guide.venice2");
                shareBitmap = BitmapFactory.decodeResource(getResources(), resourceId1);
            }
        }
        return shareBitmap;
    }


    /**
     * Puts the custom bar layout into the action bar, sets its title from type and choice, and
     * wires the share button. type 3 takes the tour title whatever the choice. If no case
     * matches, title keeps its earlier value.
     */
    public void buildShareBar() {

        ActionBar actionBar = getActionBar();
        // The custom view must be set first, because the title view and share button below are
        // looked up inside it.
        actionBar.setCustomView(R.layout.bar);

        Log.d("JS", "CAP_btnShare click 0");
        TextView titleView = actionBar.getCustomView().findViewById(R.id.titre);
        Button button = actionBar.getCustomView().findViewById(R.id.button_share);

        // choice 2 is the proximity list and gets a fixed string. Other choices show the category
        // at quartierId, prefixed with the quartier string.
        if (JsGuideV.type == 1 && JsGuideV.choice != 2) {
            // For example, quartierId 2 gives the quartier string followed by element 2 of the
            // "sites" categories; quartierId must be a valid index in that array.
            this.title = getString(R.string.quartier) + SiteDatabase.getCategories("sites")[JsGuideV.quartierId];
        }
        if (JsGuideV.type == 2 && JsGuideV.choice != 2) {
            this.title = getString(R.string.quartier) + SiteDatabase.getCategories("restaus")[JsGuideV.quartierId];
        }
        if (JsGuideV.type == 4 && JsGuideV.choice != 2) {
            this.title = getString(R.string.quartier) + SiteDatabase.getCategories("shops")[JsGuideV.quartierId];
        }
        // proxi
        if (JsGuideV.type == 1 && JsGuideV.choice == 2) {
            this.title = getString(R.string.sites_proxi);
        }
        if (JsGuideV.type == 2 && JsGuideV.choice == 2) {
            this.title = getString(R.string.restaus_proxi);
        }
        // Circuit tourn
        if (JsGuideV.type == 3) {
            // The tour number comes from the tour table by tourId.
            this.title = "Tour n°" + SiteDatabase.getTourNtourById(JsGuideV.tourId);
        }
        if (JsGuideV.type == 4 && JsGuideV.choice == 2) {
            this.title = getString(R.string.shops_proxi);
        }


        titleView.setText(this.title);

        // Click button Share
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Executed when button is pressed

                Log.d("JS", "CAP_extractMyLastFotoSeen__toast 1_");
                // The bitmap is reloaded on each click, so the share uses whatever picture state
                // holds at that moment.
                shareBitmap = loadCurrentBitmap();
                // A page with no picture has nothing to share.
                if (shareBitmap == null) {
                    return;
                }

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

                saveShareImage(shareBitmap);
                //---Share File---
                Intent share = new Intent(Intent.ACTION_SEND);
                //Adding subject
                share.putExtra(Intent.EXTRA_SUBJECT, "");
                //Adding description
                share.putExtra(Intent.EXTRA_TEXT, "");
                //Setting type to image/png, the format saveShareImage writes
                share.setType("image/png");
                //Adding URI
                share.putExtra(Intent.EXTRA_STREAM, saveShareImage(shareBitmap));

                // The chooser lets the user pick a target app each time, even if a default exists.
                startActivity(Intent.createChooser(share, "Share via"));

            }
        });

        // setDisplayOptions(int) replaces every display option, so only the custom view and the
        // home element are shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back action first; photoFlag is then cleared so the next
        // screen starts with it at 0.
        super.onBackPressed();
        if (JsGuideV.photoFlag == 1) {
            JsGuideV.photoFlag = 0;
        }

        Log.d("JS", "CAP 5 back pressed" + backPressCount);
    }

    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Log.d("JS", "CAP_start");




        // Both flags are reset on every creation, before the saved state is applied.
        JsGuideV.pagerFlag = 0;
        JsGuideV.photoFlag = 0;



        // Prevent from android auto rotating
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // Retrieve extra data
        Bundle extras = getIntent().getExtras();

        // Uses the application context, not this activity, for the store.
        PreferencesStore preferencesStore = new PreferencesStore(MyApplication.getAppContext());

        // stateFlag 5 writes the current global state to preferences, and any other mode restores
        // it. Either way this happens before the JsGuideV fields below are read.
        if(JsGuideV.stateFlag == 5) {
           preferencesStore.saveState();
        }else{
          // reload saved state
          preferencesStore.loadState();
        }

        // reopen the databases
        SiteDatabase.openAllDatabases();

        // photoFlag was set to 0 above, so this only fires if the state calls in between set it
        // back to 1. It then turns off the picture toggle for the current city.
        if (JsGuideV.photoFlag == 1 && Splash.picsToggles[JsGuideV.cityIndex] == 1) {
            Splash.picsToggles[JsGuideV.cityIndex] = 0;
            JsGuideV.photoFlag = 0;
        }

        // Needed before any branch reads or writes the paging counters.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);



        Log.d("JS", "CAP__start_01__");

        // The layout must be set before the branches look up R.id.viewpager.
        setContentView(R.layout.main_sites_pager);
        Log.d("JS", "CAP_start_02__");


        if (extras != null) {
            Log.d("JS", "CA__start_10 extras =! null__");

            categoryId = extras.getInt("category");
        }

        String entry = null;
        // Read after loadState, so it holds the restored value when the state was reloaded.
        currentId = JsGuideV.currentNop;

        Log.d("JS", "CA__start_1" + JsGuideV.currentKey+"__"+currentId);

        // title and entry list
        if (JsGuideV.type == 1 && JsGuideV.choice != 2) {
            entry = SiteDatabase.getCategories("sites")[JsGuideV.quartierId];
        }
        if (JsGuideV.type == 2 && JsGuideV.choice != 2) {
            entry = SiteDatabase.getCategories("restaus")[JsGuideV.quartierId];
        }
        //shops
        if (JsGuideV.type == 4 && JsGuideV.choice != 2) {
            entry = SiteDatabase.getCategories("shops")[JsGuideV.quartierId];
        }

        if (JsGuideV.type == 1 && JsGuideV.choice == 2) {
            entry = getString(R.string.sites_proxi);

        }
        if (JsGuideV.type == 2 && JsGuideV.choice == 2) {
            entry = getString(R.string.restaus_proxi);

        }
        if (JsGuideV.type == 3) {

            entry = "Tour n°" + SiteDatabase.getTourNtourById(JsGuideV.tourId);

        }
        //shops
        if (JsGuideV.type == 4 && JsGuideV.choice == 2) {
            entry = getString(R.string.shops_proxi);
        }

        Log.d("JS", "CAP____getEntry__" + entry);


        // selected Tours
        if (JsGuideV.type == 3) {

            String key = null;
            Log.d("JS", "CAP_ToursNodes__Prepa_______" + JsGuideV.type + "__" +
                    JsGuideV.choice + "_" + JsGuideV.step + "_" + JsGuideV.siteId + "_" + JsGuideV.tourId + "_");

            // The stop order in this array is the page order.
            tourNodes = SiteDatabase.getTourNodes(JsGuideV.tourId);

            Log.d("JS", "CAP_ToursNodes____Entries__" + Arrays.toString(tourNodes) );
            // The nop is turned into a site id so it can be matched against the tour nodes.
            // indexOf gives -1 when it is absent, and ViewPager clamps a negative item to the
            // first page. For example, nodes {"s4","s7","s9"} with key "s7" give cur 1.
            key = SiteDatabase.getSiteIdByNopSafe(currentId);
            int cur = Arrays.asList(tourNodes).indexOf(key);
            Log.d("JS", "CAP_Index of item____" + cur );
            // pageCount is set before the adapter is created.
            JsGuideV.pageCount = tourNodes.length;

            ContentPagerAdapter contentAdapter= new ContentPagerAdapter(getSupportFragmentManager());
            ViewPager pager1 = findViewById(R.id.viewpager);
            pager1.setAdapter(contentAdapter);
            pager1.setCurrentItem(cur);



            // pageEntries, which createPageFragment indexes, receives the same tour node list.
            JsGuideV.pageEntries = SiteDatabase.getTourNodes(JsGuideV.tourId);

           // paging message
            JsGuideV.pagingToursCount= prefs.getInt("paging_tours",0);
            if (JsGuideV.pagingToursCount <= 1 && JsGuideV.pagingToursShown <= 1) {
                try {
                    Toast.makeText(this, getString(R.string.paging), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JsGuideV.pagingToursShown++;
            }

            // update Shared preference
            SharedPreferences.Editor edit = prefs.edit();
            JsGuideV.pagingToursCount++;
            edit.putInt("paging_tours", JsGuideV.pagingToursCount);
            // commit writes synchronously, so the new count is on disk before buildShareBar runs.
            edit.commit();

            // Called after the pager is set, so the bar reflects the type and choice that were
            // just used.
            buildShareBar();
        }

        // click on proxi sites
        if (JsGuideV.type == 1) {


            if (extras != null) {
                proxiNfrs = extras.getStringArray("proxi_nfrItems");

                if (proxiNfrs != null) {

                    Log.d("JS", "CAP__tce" + JsGuideV.currentKey+"__"+currentId + "_" +proxiNfrs);

                    String key = null;

                    ArrayList<String> arrayEntry = new ArrayList<>();

                    // Each nfr is mapped to a site id, and the order is kept, so the page order
                    // follows the extra's order.
                    for (int i = 0; i < proxiNfrs.length; i++) {
                        entryName = SiteDatabase.getSiteIdByNfr(proxiNfrs[i]);
                        Log.d("JS", "CAP vers_CFP__Prepa___0_entry _" + entryName + "___nfritems(i)___" + proxiNfrs[i]);

                        arrayEntry.add(entryName);
                    }
                    int max = arrayEntry.size();
                    String array[] = new String[max];
                    // The array is sized to the list, so toArray fills it in place.
                    arrayEntry.toArray(array);

                    Log.d("JS", "CAP vers_CFP__Prepa_____" + JsGuideV.tourId + "__" +
                            JsGuideV.type + "__" + JsGuideV.choice + "_" + JsGuideV.step + "_" + JsGuideV.siteId + "_" + JsGuideV.tourId + "_");
                    Log.d("JS", "CAP_Sites____Entries__" + Arrays.toString(array));

                    key = SiteDatabase.getSiteIdByNopSafe(currentId);
                    // The opened item's position in the mapped list; -1 falls back to the first
                    // page through the ViewPager clamp.
                    int cur = Arrays.asList(array).indexOf(key);

                    JsGuideV.pageCount = max;

                    ContentPagerAdapter contentAdapter= new ContentPagerAdapter(getSupportFragmentManager());
                    ViewPager pager = findViewById(R.id.viewpager);
                    pager.setAdapter(contentAdapter);
                    // Keeps up to five pages on each side alive instead of the ViewPager default.
                    pager.setOffscreenPageLimit(offscreenLimit);

                    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
                        // This method will be invoked when a new page becomes selected.
                        @Override
                        public void onPageSelected(int position) {
                        }

                        // This method will be invoked when the current page is scrolled
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        // Called when the scrolling state of the ViewPager changes.
                        @Override
                        public void onPageScrollStateChanged(int state) {
                            // Any change of scroll state clears photoFlag once the current
                            // city's picture toggle is 1.
                            if (JsGuideV.photoFlag==1){
                                if (Splash.picsToggles[JsGuideV.cityIndex] == 1){
                                    JsGuideV.photoFlag = 0;
                                }

                            }
                        }
                    });
                    // The listener is registered before the starting page is set.
                    pager.setCurrentItem(cur);
                    Log.d("JS", "CAP_Sites____rank item__" + cur);
                    // pageEntries is replaced with the mapped site ids that createPageFragment
                    // will index.
                    JsGuideV.pageEntries = array;

                    // paging message
                    JsGuideV.pagingProxyCount= prefs.getInt("paging_proxy",0);

                    // Types 1, 2 and 4 share the "paging_proxy" counter, so the hint shown on one
                    // proximity list counts for the others.
                    if (JsGuideV.pagingProxyCount <= 1 && JsGuideV.pagingProxyShown <= 1) {
                        Toast.makeText(this, getString(R.string.paging), Toast.LENGTH_LONG).show();
                        JsGuideV.pagingProxyShown++;
                    }

                    // update Shared preference
                    SharedPreferences.Editor edit = prefs.edit();
                    JsGuideV.pagingProxyCount++;
                    edit.putInt("paging_proxy", JsGuideV.pagingProxyCount);
                    edit.commit();


                    buildShareBar();
                } else {
                    // A bundle without the "proxi_nfrItems" array shows the no-sites message and
                    // builds no pager.
                    Toast.makeText(this, getString(R.string.no_sites_proxi), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.no_sites_proxi), Toast.LENGTH_LONG).show();
            }
       } // cloture click on proxi sites


        // click on proxi restaus
        if (JsGuideV.type == 2 ) {
            // we fetch the items from the extras
            if (extras != null) {

                String key = null;

                // Restaurants take the nfr list from the proxi_nfrItems extra, as sites do.
                String[] nfritems = extras.getStringArray("proxi_nfrItems");
                // Precondition: the "proxi_nfrItems" extra is present whenever extras exist,
                // because its length is read directly.
                Log.d("JS", "CAP__tce" + JsGuideV.currentKey+"__"+currentId + "_" +nfritems.length);


                ArrayList<String> arrayEntry = new ArrayList<>();

                for (int i = 0; i < nfritems.length; i++) {
                    // Restaurants use the restaurant key lookups, both for the list here and for
                    // the starting key below.
                    entryName = SiteDatabase.getRestaurantKeyByNfr(nfritems[i]);
                    arrayEntry.add(entryName);
                }
                int max = arrayEntry.size();
                String array[] = new String[max];
                arrayEntry.toArray(array);

                Log.d("JS", "CAP vers_CFP__Prepa_____" + JsGuideV.tourId + "__" +
                        JsGuideV.type + "__" + JsGuideV.choice + "_" + JsGuideV.step + "_" + JsGuideV.siteId + "_" + JsGuideV.tourId + "_");
                Log.d("JS", "CAP_rest____Entries__" + Arrays.toString(array));

                key = SiteDatabase.getRestaurantKeyByNop(currentId);
                int cur = Arrays.asList(array).indexOf(key);

                JsGuideV.pageCount = max;

                ContentPagerAdapter contentAdapter= new ContentPagerAdapter(getSupportFragmentManager());
                ViewPager pager = findViewById(R.id.viewpager);
                pager.setAdapter(contentAdapter);
                pager.setCurrentItem(cur);
                JsGuideV.pageEntries = array;

                JsGuideV.pagingProxyCount= prefs.getInt("paging_proxy",0);

   /*     paging message*/
                if (JsGuideV.pagingProxyCount <= 1 && JsGuideV.pagingProxyShown <= 1) {
                    Toast.makeText(this, getString(R.string.paging),
                            Toast.LENGTH_LONG).show();
                    JsGuideV.pagingProxyShown++;
                }

                // update Shared preference
                SharedPreferences.Editor edit = prefs.edit();
                JsGuideV.pagingProxyCount++;
                edit.putInt("paging_proxy", JsGuideV.pagingProxyCount);
                // apply writes in the background, unlike the commit used in the other branches.
                edit.apply();


                buildShareBar();
            } else {
                Toast.makeText(this, getString(R.string.no_restaus_proxi), Toast.LENGTH_LONG).show();
                // Ends onCreate with no pager and no share bar when there are no extras.
                return;
            }
        }
        // closing onclick restaus
        if (JsGuideV.type == 4 ) {
            // click on proxi shops
            // we fetch the items from the extras
            if (extras != null) {

                String key = null;

                String[] nfritems = extras.getStringArray("proxi_nfrItems");



                ArrayList<String> arrayEntry = new ArrayList<>();

                for (int i = 0; i < nfritems.length; i++) {
                    entryName = SiteDatabase.getShopKeyByNfr(nfritems[i]);
                    arrayEntry.add(entryName);
                }
                int max = arrayEntry.size();
                String array[] = new String[max];
                arrayEntry.toArray(array);

                Log.d("JS", "CAP vers_CFP__Prepa_____" + JsGuideV.tourId + "__" +
                        JsGuideV.type + "__" + JsGuideV.choice + "_" + JsGuideV.step + "_" + JsGuideV.siteId + "_" + JsGuideV.tourId + "_");
                key = SiteDatabase.getShopKeyByNop(currentId);
                // -1 when the opened shop is not in the list; the pager then starts at the first
                // page.
                int cur = Arrays.asList(array).indexOf(key);


                JsGuideV.pageCount = max;

                ContentPagerAdapter contentAdapter= new ContentPagerAdapter(getSupportFragmentManager());
                ViewPager pager = findViewById(R.id.viewpager);
                pager.setAdapter(contentAdapter);
                pager.setCurrentItem(cur);
                JsGuideV.pageEntries = array;

                JsGuideV.pagingProxyCount= prefs.getInt("paging_proxy",0);

   /*     paging message*/
                if (JsGuideV.pagingProxyCount <= 1 && JsGuideV.pagingProxyShown <= 1) {
                    Toast.makeText(this, getString(R.string.paging),
                            Toast.LENGTH_LONG).show();
                    JsGuideV.pagingProxyShown++;
                }

                // update Shared preference
                SharedPreferences.Editor edit = prefs.edit();
                JsGuideV.pagingProxyCount++;
                edit.putInt("paging_proxy", JsGuideV.pagingProxyCount);
                // Saved synchronously before the share bar is built.
                edit.commit();


                buildShareBar();
            } else {
                Toast.makeText(this, getString(R.string.no_shops_proxi), Toast.LENGTH_LONG).show();
            }
        }

    } // closing oncreate


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores theme under "theme"; this class never reads it back.
        outState.putInt("theme", theme);

    }


}
