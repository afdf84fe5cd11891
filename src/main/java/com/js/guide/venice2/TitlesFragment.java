/*
 * A list fragment that fills a ListView with sites, restaurants, shops, tours or the stops of one
 * tour, read from SiteDatabase, and sets a layered map image and a heading above the list. Which
 * list it shows is decided by the static JsGuideV fields type, choice, step and cityIndex.
 * onCreateView picks one populate method, which turns a name array into one HashMap row per entry
 * and wraps the rows in a SimpleAdapter. The proximity variants first ask for coarse location
 * permission and call updateTrackingLocation to settle the position, then query by radius. The
 * static currentList is shared with the click handler, which forwards (category, position) to the
 * hosting activity through OnItemChosenListener. onCreate reads the category from the arguments
 * that newInstance sets, and prefs is only assigned in onCreateView, which runs before any
 * populate method that reads it.
 */
package com.js.guide.venice2;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.core.content.ContextCompat;

/**
 * The lifecycle runs onAttach, which takes the listener, then onCreate, which reads the category
 * and loads state, then onCreateView, which builds the map, the heading and the list and wires the
 * click handlers.
 */
public class TitlesFragment extends Fragment {
	/**
	 * Set in onAttach from the hosting activity. The list click handler calls it, so the activity
	 * receives every chosen row.
	 */
	OnItemChosenListener listener;
	private ListView listView;
	/**
	 * Starts as the "someInt" argument read in onCreate; populateRestaurants and populateShops
	 * write it again. It indexes the category name arrays, names the map drawables and is passed
	 * to the activity on click.
	 */
	private int category = 0;
	private int listPosition = 0;
	private int choice =1; //choice grille reel du user, recalcule en navigation menu
	public Resources resources;
	/**
	 * Static, so every instance of this fragment shares it. onCreateView sets it to null before
	 * building the list, the list populate methods replace it (populateTours and populateTourNodes
	 * leave it unset), and the click handler ignores clicks while it is null.
	 */
	public static List<String> currentList;
	/**
	 * Holds the last proximity result array; the sites and restaurants proximity methods read
	 * names from it by the same index as sites.
	 */
	public String[] currentNames = null;
	/**
	 * A field, not a local, so if no branch of onCreateView assigns it, an adapter left from an
	 * earlier onCreateView on this same instance is still attached.
	 */
	private SimpleAdapter adapter = null;

	/**
	 * Assigned in onCreateView; updateTrackingLocation reads "offline_map" from it, so that method
	 * can only run once onCreateView has started.
	 */
	SharedPreferences prefs = null;

	/**
	 * Checks only ACCESS_COARSE_LOCATION; the proximity methods test it both to decide whether to
	 * ask and to choose between the two log lines.
	 */
	private boolean hasLocationPermission() {
		return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED;

	}

	/**
	 * Creates a new instance, providing "num" as the "someInt" argument.
	 */
	public static TitlesFragment newInstance(int num) {
		// Stores num under "someInt", which onCreate reads back as the category; for example
		// newInstance(3) yields a fragment that shows category 3.
		Log.d("JS","TFS_newInstance____1____ok_choice___"+JsGuideV.choice);
		TitlesFragment f = new TitlesFragment();
		// Supply num input as an argument.
		Bundle args = new Bundle();
		Log.d("JS","TitlesFragment___newInstance___"+num);
		args.putInt("someInt", num);
		f.setArguments(args);
		Log.d("JS","TFS_newInstance____2____ok____"+num);
		return f;
	}

	/**
	 * Both branches send the same request with code 1, which onRequestPermissionsResult handles;
	 * the rationale branch only adds a long toast first. The request is asynchronous, so the
	 * caller goes on before the user answers.
	 */
	private void requestLocationPermission() {
		if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
			Toast.makeText(getActivity(), getString(R.string.geolocationasked),
					Toast.LENGTH_LONG).show();

			Log.d("JS", "Permission not asked   1");

			requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
		} else {
			Log.d("JS", "Permission asked   1");
			requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
		}
	}
	/**
	 * Decides whether the current position counts as real by testing it against per-city boxes,
	 * and falls back to a fixed start position when it does not. The proximity populate methods
	 * call it right before they query by distance.
	 */
	public void updateTrackingLocation() {
		// With "offline_map" unset (default false) the method returns at once and leaves
		// currentLat, currentLng and choiceCode untouched.
		if(!prefs.getBoolean("offline_map", false)){
			return;
		}

		// Each box holds longitude as x and latitude as y, with the smaller latitude as top, so
		// RectF.contains(lng, lat) tests left <= lng < right and smaller lat <= lat < larger lat.
		// Positions are cast to float, which keeps roughly six decimal places at these magnitudes.
		RectF rectLido = new RectF( (float) 12.3060,(float)  45.2228,(float)  12.3675,(float)  45.4500); // left, top, right, bottom
		RectF rectMaranghe = new RectF((float)  12.3430,(float)  45.4500,(float)  12.3612,(float)  45.4663);
		RectF rectBatterie = new RectF( (float) 12.3080,(float)  45.3300,(float)  12.4000,(float)  45.4350);
		RectF rectFuseina = new RectF( (float) 12.4000,(float)  45.48300,(float)  12.4240,(float)  45.50000);
		RectF rectMestre = new RectF( (float) 11.8540,(float)  45.38440,(float)  12.2694,(float)  45.45520);

		RectF rectParis1234567 = new RectF( (float) 2.2289,(float)  48.8137,(float)  2.4800,(float)  48.9040);
		RectF rectNyNYManhattNy = new RectF( (float) -74.267685,(float)  40.486233,(float)  -73.67318,(float)  40.917664);
		RectF rectLondon = new RectF( (float) -0.216,(float)  51.4523,(float)  0.04,(float)  51.5722);
		RectF rectLondonGreater = new RectF( (float) -0.38,(float)  51.3,(float)  -0.05,(float)  51.7);
		RectF rectChelsea = new RectF( (float) -0.61,(float)  51.47,(float)  -0.59,(float)  51.49);
		RectF rectRomeCentro = new RectF( (float) 12.112,(float)  41.7,(float)  12.956,(float)  42.05);
		RectF rectFlorence = new RectF( (float) 11.195,(float)  43.7550,(float)  11.2999,(float)  43.81080);

		// r stays 0 when no box of the current city holds the position; later tests overwrite
		// earlier ones, so the last matching box wins.
		int r = 0;
		if(JsGuideV.cityIndex==1) {
			// For cityIndex 1 the tests run in the order 5, 3, 2, 4, 1. A point such as (12.35,
			// 45.40) lies in both rectBatterie and rectLido, so r ends at 1 because rectLido is
			// tested last.
			if (rectMestre.contains((float) JsGuideV.currentLng, (float) JsGuideV.currentLat)) r = 5;
			if (rectBatterie.contains((float) JsGuideV.currentLng, (float) JsGuideV.currentLat)) r = 3;
			if (rectMaranghe.contains((float) JsGuideV.currentLng, (float) JsGuideV.currentLat)) r = 2;
			if (rectFuseina.contains((float) JsGuideV.currentLng, (float) JsGuideV.currentLat)) r = 4;
			if (rectLido.contains((float) JsGuideV.currentLng, (float) JsGuideV.currentLat)) r = 1;
		}

		if(JsGuideV.cityIndex==2) {
			if (rectParis1234567.contains((float) JsGuideV.currentLng, (float) JsGuideV.currentLat)) r = 1;
		}
		if(JsGuideV.cityIndex==3) {
			if (rectNyNYManhattNy.contains((float) JsGuideV.currentLng, (float) JsGuideV.currentLat)) r=1;
				}
		if(JsGuideV.cityIndex==4) {
			// For cityIndex 4, rectLondon is tested after the wider boxes, so a point such as
			// (-0.1, 51.5) that lies in both rectLondonGreater and rectLondon ends with r = 2.
			if (rectLondonGreater.contains((float) JsGuideV.currentLng, (float) JsGuideV.currentLat)
					|| rectChelsea.contains((float) JsGuideV.currentLng, (float) JsGuideV.currentLat)) r=1;
			if(rectLondon.contains((float)JsGuideV.currentLng, (float)JsGuideV.currentLat)) r=2;
				}
		if(JsGuideV.cityIndex==5) {
			if (rectRomeCentro.contains((float) JsGuideV.currentLng, (float) JsGuideV.currentLat)) r=1;
		}
		if(JsGuideV.cityIndex==6) {
			if (rectFlorence.contains((float) JsGuideV.currentLng, (float) JsGuideV.currentLat)) r=2;
		}
		Log.d("JS", "MapFrag_TF_isItPlanningPhase__" + JsGuideV.choiceCode+"__"+ (float) JsGuideV.currentLat +"__"+ (float) JsGuideV.currentLng+"_r=_"+r);
		// Only the zero or nonzero outcome of r is used. choiceCode is set true here and never
		// reset in this method, so once true it also skips the fallback on later calls.
		if(r!=0){ // user inside one of the city rectangles
			JsGuideV.choiceCode=true;
		}
		Log.d("JS", "MapFrag_TF_isItPlanningPhase_1__" + JsGuideV.choiceCode);
		if(JsGuideV.currentLat ==JsGuideV.mapLat){ // same as init, no geoloc
			Log.d("JS", "MapFrag_TF_isItPlanningPhase__2___" +(float) JsGuideV.currentLat +"__"+ (float) JsGuideV.mapLat+"_r=_"+r);
		}

		// Reached when no box matched now or in any earlier call that set the flag; the position
		// is replaced and two short toasts follow each other.
		if(JsGuideV.choiceCode ==false) {
			// fall back to the fictive start location
			JsGuideV.currentLat = JsGuideV.mapLat;
			// Latitude comes from mapLat and longitude from startLng, so the distance queries that
			// follow use this pair as the user's position.
			JsGuideV.currentLng = JsGuideV.startLng;
			Log.d("JS", "TF MapFrag_TF_trackingLoc_me_apres__3___" + (float) JsGuideV.currentLat + "__" + JsGuideV.choiceCode+"_r=_"+r);
			Toast.makeText(getActivity(), getString(R.string.no_geolocation),
					Toast.LENGTH_SHORT).show();
			Toast.makeText(getActivity(), "Fictive Location",
					Toast.LENGTH_SHORT).show();
			}
		Log.d("JS","TF_MapFrag_trackingLoc_me_fix___"+JsGuideV.choiceCode);
			}

	//this is liste des entries (choice =tout, fav, historique) ou localisation (choice=proxi)
	public SimpleAdapter populateTitles(int category, int choice) {
		// Builds the rows for the sites list of one category: name, icon, a colour marker from the
		// freq value and a preference marker. The quartierId is set first so other screens see the
		// category even if the list turns out empty.
		JsGuideV.quartierId=category;
		Log.d("JS","populateTitles__category"+category+"choice_"+choice);
		// The category and the choice passed in pick the names; the toast test below reads the
		// static JsGuideV.choice instead of this parameter.
		String[]  sites = SiteDatabase.getSiteNamesByChoice(category,choice); //this get choice fav ou tout. open site, cat, choix
		int n = sites.length;
		Log.d("JS","TitleFrag2____getEntry__"+Arrays.toString(sites));
		// The "no favorite" toast shows only when JsGuideV.choice is 0, the result is empty and
		// the category is 0; an empty list in any other case shows no message.
		if(JsGuideV.choice==0 && n==0 && category ==0) Toast.makeText(getActivity(),
				getString(R.string.no_favorite), Toast.LENGTH_LONG).show();
		// Arrays.asList gives a fixed-size list backed by sites; the click handler only checks
		// that it is not null, and position p in it matches row p.
		currentList =  Arrays.asList(sites);
		ArrayList<HashMap<String, String>> itemDataList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < n; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("nom", sites[i]);
			String nfr = sites[i];
			// NFD splits accented letters into a base letter plus a combining mark, then every
			// U+0092 character becomes an ASCII apostrophe. The raw name written to "nom" just
			// above is overwritten, while the database lookups below still use the raw sites[i].
			nfr = Normalizer.normalize(nfr, Normalizer.Form.NFD);
			nfr = nfr.replaceAll("\\x92","\'");

			map.put("nom",  nfr);
			String nop;
			nop = SiteDatabase.getSiteNopByNfr(sites[i]);
			// The icon name is the city prefix, the site's nop and "_ico". getIdentifier returns 0
			// when no drawable has that name, and a 0 string then gives an empty image.
			String icoName = JsGuideV.cityPrefixes[JsGuideV.cityIndex]+nop+"_ico";
			resources = getResources();
			// SimpleAdapter binds a String to an ImageView by parsing it as an int resource id,
			// which is why drawable ids are stored as decimal strings.
			map.put("ico", String.valueOf(resources.getIdentifier(icoName, "drawable", "com.js.guide.venice2")));
			int freq;
			freq = SiteDatabase.getSiteFreqByNfr(sites[i]);
			// Default is carre_blanc_ico; freq 1, 2 and 3 switch to the green, orange and red
			// markers, and any other value keeps the default.
			map.put("freq", String.valueOf(R.drawable.carre_blanc_ico));
			if (freq==1) map.put("freq", String.valueOf(R.drawable.marker_node_green));
			if (freq==2) map.put("freq", String.valueOf(R.drawable.marker_node_orange));
			if (freq==3) map.put("freq", String.valueOf(R.drawable.marker_node_red));
			//table accroche pref li a nop
			int pref;
			pref = SiteDatabase.getSitePrefByNop(nop);
			// A preference value of 0 shows choix_petit_ico; every other value keeps
			// carre_blanc_ico.
			map.put("preference", String.valueOf(R.drawable.carre_blanc_ico));
			if (pref==0) map.put("preference", String.valueOf(R.drawable.choix_petit_ico));
			itemDataList.add(map);
		}
		Log.d("JS","TitleFrag2____create listitem ok");
		// fill in the grid_item layout
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), itemDataList,
				R.layout.affiche_item_entries_sites, new String[] { "ico", "nom","freq","preference" }, new int[] { R.id.ico, R.id.nom, R.id.freq,R.id.preference });
		// put in adapter
		Log.d("JS","TitleFrag2____adapter ok_");
		// The four keys map in order onto R.id.ico, nom, freq and preference in
		// affiche_item_entries_sites; a row without a key leaves that view unbound.
		return simpleAdapter;
	}

	/**
	 * Builds the restaurant rows for one category: name, an icon from the restaurant type, a price
	 * shown as repeated currency symbols and a preference marker. It records the category on the
	 * fragment and in JsGuideV at the end.
	 */
	public SimpleAdapter populateRestaurants(int category, int choice) {
		Log.d("JS","populateTitlesRest__"+category+"____"+choice);
		String sites[] = null;;
		// The result's length is read right away, so this lookup has to return an array, empty or
		// not.
		sites  = SiteDatabase.getRestaurantNamesByChoice(category,choice);
		int n = sites.length;

		Log.d("JS","TitleFrag2____getEntry__"+Arrays.toString(sites));
		currentList =  Arrays.asList(sites);

		// Same "no favorite" test as for sites, again on JsGuideV.choice rather than the
		// parameter.
		if(JsGuideV.choice==0 && sites.length==0 && category ==0) Toast.makeText(this.getActivity(),
				getString(R.string.no_favorite), Toast.LENGTH_LONG).show();

		ArrayList<HashMap<String, String>> itemDataList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < n; i++) {
			Resources resources = getResources();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("nom", sites[i]);

			String nfr = sites[i];
			nfr = Normalizer.normalize(nfr, Normalizer.Form.NFD);
			nfr = nfr.replaceAll("\\x92","\'");
			map.put("nom",  nfr);

			Log.d("JS","TitleFrag2____adapter ok_"+nfr);

			String type = "";
			type = SiteDatabase.getRestaurantTypeByNfr(sites[i]);
			// Type "pizza" would give "ic_pizza_ico"; a type without a matching drawable gives id
			// 0 and no icon.
			String icoName = "ic_"+type+"_ico";
			Log.d("JS","TitleFrag2____adapter ok_"+icoName);
			map.put("ico", String.valueOf(resources.getIdentifier(icoName, "drawable", "com.js.guide.venice2")));

			int prix = 0;
			prix = SiteDatabase.getRestaurantPrixByNfr(sites[i]);
			// prix 1 to 4 repeats JsGuideV.currencySymbol that many times, so with symbol S, prix
			// 3 gives "SSS"; any other prix, 0 included, keeps the literal "€".
			String euros = "€";

			if (prix == 1) euros = JsGuideV.currencySymbol;
			if (prix == 2) euros = JsGuideV.currencySymbol + JsGuideV.currencySymbol;
			if (prix == 3) euros = JsGuideV.currencySymbol+ JsGuideV.currencySymbol+ JsGuideV.currencySymbol;
			if (prix == 4) euros = JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol;
			map.put("prix", euros);

			int pref = 0;
			pref = SiteDatabase.getRestaurantPrefByNfr(sites[i]);
			map.put("preference", String.valueOf(R.drawable.carre_blanc_ico));
			if (pref == 0) map.put("preference", String.valueOf(R.drawable.choix_petit_ico));

			itemDataList.add(map);
		}
		Log.d("JS","TitleFrag2____create listitem ok");
		// fill in the grid_item layout
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), itemDataList,
				R.layout.affiche_item_entries, new String[] { "ico", "nom","prix","preference" }, new int[] { R.id.ico, R.id.nom, R.id.prix, R.id.preference });
		// put in adapter
		Log.d("JS","TitleFrag2____adapter ok_");
		// Written only after the rows are built, so a failing lookup above leaves the previous
		// category in place.
		this.category = category;
		JsGuideV.quartierId=category;
		return simpleAdapter;
	}

	/**
	 * Lists restaurants near the current position, nearest first as the query's name says, within
	 * JsGuideV.radiusG. On the first use, or whenever permission is missing, it asks for location
	 * before settling the position and querying.
	 */
	public SimpleAdapter populateRestaurantsProxi(int choice) {
		Log.d("JS","populateTitlesRestProxi______"+choice);
		String sites[] = null;;

		// Entered when no request has been made yet or permission is not granted. Below Android 6
		// (API 23) permissions are granted at install, so only a log is written there.
		if(JsGuideV.geolocRequested==0 || !hasLocationPermission()) { // demande geolocation
			// Check the SDK version and whether the permission is already granted or not.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (hasLocationPermission()) {
					Log.d("JS", "Permission not asked 0");
				} else {
					Log.d("JS", "Permission asked   0");
					requestLocationPermission();
				}
			} else {
				Log.d("JS", "Permission not asked sdk inf 23");
			}
			// The "start_geoloc" toast shows on every pass through this block, whether or not a
			// permission request went out.
			Toast.makeText(getActivity(), getString(R.string.start_geoloc),
					Toast.LENGTH_LONG).show();
			// Once set, later calls skip the block as long as permission is granted; if permission
			// is later revoked the block runs again.
			JsGuideV.geolocRequested=1;
		}
		// dans tous les cas d'acces au menu_proxi depuis les entries
		updateTrackingLocation();
		// The position passed here is whatever updateTrackingLocation left, which can be the
		// fallback start position when no real fix is available.
		sites  = SiteDatabase.getRestaurantsNearSorted(choice,JsGuideV.currentLat,JsGuideV.currentLng,JsGuideV.radiusG);
		currentNames = sites;

		// Stored before the null test, so lastResults is also null after an empty lookup.
		JsGuideV.lastResults = sites;

		// A null result sets noResultsFlag, opens MapActivityF with param1 = type when the type is
		// 2, shows a toast and returns null, so onCreateView attaches no adapter. An empty array
		// is not null and yields an empty list.
		if(sites==null) {
			JsGuideV.noResultsFlag=1;
			if(JsGuideV.type==2) {
				Intent i = new Intent(this.getActivity(), MapActivityF.class);
				i.putExtra("param1",JsGuideV.type);
				startActivity(i);
			}
			Toast.makeText(this.getActivity(), getString(R.string.no_restaus_proxi),
					Toast.LENGTH_LONG).show();
			return null;
		}

		int n = sites.length;
		// Both the static allSitesList and currentList point at the same fixed-size view of sites.
		JsGuideV.allSitesList = currentList =  Arrays.asList(sites);
		Log.d("JS","TitleFragRest____getSitesChoice__"+currentList);
		ArrayList<HashMap<String, String>> itemDataList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < n; i++) {
			Resources resources = getResources();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("nom", currentNames[i]);

			// Distances are shown only when itemsListDist has exactly one entry per name, taken by
			// the same index. For 5 results and 5 distances, row 2 shows itemsListDist.get(2) + "
			// m"; for any other count the textView4 key is absent and the view stays blank.
			if (JsGuideV.itemsListDist.size() == currentNames.length) {
				Log.d("JS","TitleFragSites____getSitesChoice_3_" +JsGuideV.itemsListDist.get(i));
				map.put("textView4", JsGuideV.itemsListDist.get(i) +" m");
			}

			String nfr = sites[i];
			nfr = Normalizer.normalize(nfr, Normalizer.Form.NFD);
			nfr = nfr.replaceAll("\\x92","\'");
			map.put("nom",  nfr);

			// Type lookup by the name in currentNames, the same array as sites here.
			String icoName = "ic_"+SiteDatabase.getRestaurantTypeByNfr(currentNames[i])+"_ico";
			map.put("ico", String.valueOf(resources.getIdentifier(icoName, "drawable", "com.js.guide.venice2")));


			int prix = 0;
			prix = SiteDatabase.getRestaurantPrixByNfr(sites[i]);
			String euros = "€";
			if (prix==1) euros = JsGuideV.currencySymbol;
			if (prix==2) euros = JsGuideV.currencySymbol+JsGuideV.currencySymbol;
			if (prix==3) euros = JsGuideV.currencySymbol+JsGuideV.currencySymbol+JsGuideV.currencySymbol;
			if (prix==4) euros = JsGuideV.currencySymbol+JsGuideV.currencySymbol+JsGuideV.currencySymbol+JsGuideV.currencySymbol;
			map.put("prix", euros);

			int pref = 0;
			pref = SiteDatabase.getRestaurantPrefByNfr(sites[i]);
			map.put("preference", String.valueOf(R.drawable.carre_blanc_ico));
			if (pref==0) map.put("preference", String.valueOf(R.drawable.choix_petit_ico));
			itemDataList.add(map);
		}
		// The rows are built before itemsListDist is emptied below, so the distances must be
		// present when the loop runs.
		Log.d("JS","TitleFrag2____create listitem ok");
		// fill in the grid_item layout
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), itemDataList,
				R.layout.affiche_item_entries, new String[] { "ico", "nom","textView4","prix","preference" }, new int[] { R.id.ico, R.id.nom, R.id.textView4,R.id.prix,R.id.preference });
		// put in adapter
		Log.d("JS","TitleFrag2____adapter ok_");



		// clear
		if(JsGuideV.itemsListDist!=null && !JsGuideV.itemsListDist.isEmpty())JsGuideV.itemsListDist.clear();
		// The distance list is emptied only on this success path; after a null result it keeps its
		// entries.
		return simpleAdapter;
	}

	/**
	 * Same row building as populateRestaurants but with shop types, shop prices and shop
	 * preferences, and it also records the category at the end.
	 */
	public SimpleAdapter populateShops(int category, int choice) {
		Log.d("JSF","TFjs populateTitlesShops__"+category+"____"+choice);
		String sites[] = null;;
		sites  = SiteDatabase.getShopNamesByChoice(category,choice);
		int n = sites.length;
		Log.d("JS","tf TitleFrag2____getEntry__" +n);
		currentList=  Arrays.asList(sites);
		// Uses the same "no favorite" message and the same JsGuideV.choice test as the other
		// category lists.
		if(JsGuideV.choice==0 && sites.length==0 && category ==0) Toast.makeText(this.getActivity(),
				getString(R.string.no_favorite), Toast.LENGTH_LONG).show();
		ArrayList<HashMap<String, String>> itemDataList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < n; i++) {
			Resources resources = getResources();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("nom", sites[i]);

			String nfr = sites[i];
			nfr = Normalizer.normalize(nfr, Normalizer.Form.NFD);
			nfr = nfr.replaceAll("\\x92","\'");
			map.put("nom",  nfr);

			Log.d("JS","TitleFrag2____adapter ok_"+nfr);
			String type = "";
			type = SiteDatabase.getShopTypeByNfr(sites[i]);
			String icoName = "ic_"+type+"_ico";
			Log.d("JS","TitleFrag2____adapter ok_"+icoName);
			map.put("ico", String.valueOf(resources.getIdentifier(icoName, "drawable", "com.js.guide.venice2")));


			int prix = 0;
			prix = SiteDatabase.getShopPrixByNfr(sites[i]);
			// As for restaurants, prix 1 to 4 gives one to four currency symbols and every other
			// value keeps "€".
			String euros = "€";
			if (prix == 1) euros = JsGuideV.currencySymbol;
			if (prix == 2) euros = JsGuideV.currencySymbol+JsGuideV.currencySymbol;
			if (prix == 3) euros = JsGuideV.currencySymbol+JsGuideV.currencySymbol+JsGuideV.currencySymbol;
			if (prix == 4) euros = JsGuideV.currencySymbol+JsGuideV.currencySymbol+JsGuideV.currencySymbol+JsGuideV.currencySymbol;
			map.put("prix", euros);

			int pref = 0;
			pref = SiteDatabase.getShopPrefByNfr(sites[i]);
			map.put("preference", String.valueOf(R.drawable.carre_blanc_ico));
			if (pref==0) map.put("preference", String.valueOf(R.drawable.choix_petit_ico));

			itemDataList.add(map);
		}
		Log.d("JS","TitleFrag2____create listitem ok");
		// fill in the grid_item layout
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), itemDataList,
				R.layout.affiche_item_entries, new String[] { "ico", "nom","prix","preference" }, new int[] { R.id.ico, R.id.nom, R.id.prix, R.id.preference });
		// put in adapter
		Log.d("JS","TitleFrag2____adapter ok_");
		this.category = category;
		JsGuideV.quartierId=category;
		return simpleAdapter;
	}

	/**
	 * Shop counterpart of populateRestaurantsProxi, using radiusI and opening MapActivityF on a
	 * null result only when the type is 4.
	 */
	public SimpleAdapter populateShopsProxi(int choice) {
		Log.d("JS","populateTitlesShopsProxi______"+choice);
		String sites[] = null;;

		// Same permission steps as the restaurant proximity list, with the same flag, so a request
		// made from either list also counts for the other.
		if(JsGuideV.geolocRequested==0 || !hasLocationPermission()) { // demande geolocation
			// Check the SDK version and whether the permission is already granted or not.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (hasLocationPermission()) {
					Log.d("JS", "Permission not asked 0");
				} else {
					Log.d("JS", "Permission asked   0");
					requestLocationPermission();
				}
			} else {
				Log.d("JS", "Permission not asked sdk inf 23");
			}
			Toast.makeText(getActivity(), getString(R.string.start_geoloc),
					Toast.LENGTH_LONG).show();
			JsGuideV.geolocRequested=1;
		}
		// dans tous les cas d'acces au menu_proxi depuis les entries
		updateTrackingLocation();
		// The position comes from updateTrackingLocation just above, so the fallback position
		// applies when no box matched.
		sites  = SiteDatabase.getShopsNearSortedByDistance(choice,JsGuideV.currentLat,JsGuideV.currentLng,JsGuideV.radiusI);
		JsGuideV.lastResults = sites;

		if(sites==null) {
			JsGuideV.noResultsFlag=1;
			if(JsGuideV.type==4) {
				Intent i = new Intent(this.getActivity(), MapActivityF.class);
				i.putExtra("param1",JsGuideV.type);
				startActivity(i);
			}
			Toast.makeText(this.getActivity(), getString(R.string.no_shops_proxi),
					Toast.LENGTH_LONG).show();
			return null;
		}

		int n = sites.length;
		Log.d("JS","TitleFrag____getShopsChoice__"+n);
		// Here the rows read names from sites directly; currentNames is not updated by this
		// method.
		JsGuideV.allSitesList = currentList =  Arrays.asList(sites);
		Log.d("JS","TitleFrag____getSitesChoice__"+currentList);
		ArrayList<HashMap<String, String>> itemDataList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < n; i++) {
			Resources resources = getResources();
			HashMap<String, String> map = new HashMap<String, String>();
			String nfr = sites[i];
			nfr = Normalizer.normalize(nfr, Normalizer.Form.NFD);
			nfr = nfr.replaceAll("\\x92","\'");
			map.put("nom",  nfr);

			// Distances are used only when their count equals the result count, matched by index,
			// as in the restaurant version.
			if (JsGuideV.itemsListDist.size() == sites.length) {
				Log.d("JS","TitleFragSites____getSitesChoice_3_" +JsGuideV.itemsListDist.get(i));
				map.put("textView4", JsGuideV.itemsListDist.get(i) +" m");
			}

			String type = "";
			type = SiteDatabase.getShopTypeByNfr(sites[i]);
			String icoName = "ic_"+type+"_ico";
			map.put("ico", String.valueOf(resources.getIdentifier(icoName, "drawable", "com.js.guide.venice2")));


			int prix = 0;
			prix = SiteDatabase.getShopPrixByNfr(sites[i]);
			String euros = "€";
			if (prix == 1) euros = JsGuideV.currencySymbol;
			if (prix == 2) euros = JsGuideV.currencySymbol+JsGuideV.currencySymbol;
			if (prix == 3) euros = JsGuideV.currencySymbol+JsGuideV.currencySymbol+JsGuideV.currencySymbol;
			if (prix == 4) euros = JsGuideV.currencySymbol+JsGuideV.currencySymbol+JsGuideV.currencySymbol+JsGuideV.currencySymbol;
			map.put("prix", euros);

			int pref = 0;
			pref = SiteDatabase.getShopPrefByNfr(sites[i]);
			map.put("preference", String.valueOf(R.drawable.carre_blanc_ico));
			if (pref==0) map.put("preference", String.valueOf(R.drawable.choix_petit_ico));

			itemDataList.add(map);

		}
		Log.d("JS","TitleFrag2____create listitem ok");
		// fill in the grid_item layout
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), itemDataList,
				R.layout.affiche_item_entries, new String[] { "ico", "nom","textView4","prix","preference" }, new int[] { R.id.ico, R.id.nom, R.id.textView4,R.id.prix,R.id.preference });

		// put in adapter
		Log.d("JS","TitleFrag2____adapter ok_"+sites);
		// clear
		if(JsGuideV.itemsListDist!=null && !JsGuideV.itemsListDist.isEmpty())JsGuideV.itemsListDist.clear();
		return simpleAdapter;
	}

	/**
	 * Lists sites near the current position within JsGuideV.radiusF, with distance, freq marker
	 * and preference marker, bound to affiche_item_entries_proxy.
	 */
	public SimpleAdapter populateSitesProxi(int choice) {
		Log.d("JS", "populateTitlesSitesProxi______" + choice);
		String sites[] = null;

		if (JsGuideV.geolocRequested == 0 || !hasLocationPermission()) { // demande geolocation
			// Check the SDK version and whether the permission is already granted or not.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (hasLocationPermission()) {
					Log.d("JS", "Permission not asked 0");
				} else {
					Log.d("JS", "Permission asked   0");
					requestLocationPermission();
				}
			} else {
				Log.d("JS", "Permission not asked sdk inf 23");
			}
			Toast.makeText(getActivity(), getString(R.string.start_geoloc),
					Toast.LENGTH_LONG).show();
			JsGuideV.geolocRequested=1;
		}

		Log.d("JS","TFT proxy after geoloc________" +JsGuideV.currentLat+"____"+JsGuideV.currentLng);
		updateTrackingLocation();
		// Same query as populateSitesProxiWithPhotos; only the row content differs.
		sites  = SiteDatabase.getSitesNearSorted(choice,JsGuideV.currentLat,JsGuideV.currentLng,JsGuideV.radiusF);
		currentNames = sites;

		JsGuideV.lastResults = sites;

		// On null the toast comes first, then noResultsFlag, and MapActivityF opens only when the
		// type is 1; the null return leaves the list without an adapter.
		if(sites==null) {
			Toast.makeText(this.getActivity(), getString(R.string.no_sites_proxi),
					Toast.LENGTH_LONG).show();
			JsGuideV.noResultsFlag=1;
		    if(JsGuideV.type==1) {
				Intent i = new Intent(this.getActivity(), MapActivityF.class);
				i.putExtra("param1",JsGuideV.type);
				startActivity(i);
			}
			return null;
				}
		int n = sites.length;

		Log.d("JS", "TitleFragSites____getSitesChoice__" + n);

		Log.d("JS", "TitleFragSites____getSitesChoice_clear_");
		// Both shared lists view currentNames, the same array as sites.
		JsGuideV.allSitesList = currentList = Arrays.asList(currentNames);
		Log.d("JS", "TitleFragSites____getSitesChoice_3_" + currentList+"___"+JsGuideV.itemsListDist.size());
		ArrayList<HashMap<String, String>> itemDataList = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < n; i++) {
			Resources resources = getResources();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("nom", currentNames[i]);

			// Distance text appears only when the counts match exactly, for example 4 names and 4
			// distances, and is read by the same index.
			if (JsGuideV.itemsListDist.size() == currentNames.length) {
				Log.d("JS","TitleFragSites____getSitesChoice_3_" +JsGuideV.itemsListDist.get(i));
				map.put("textView4", JsGuideV.itemsListDist.get(i) +" m");
			}

			String nfr = sites[i];
			nfr = Normalizer.normalize(nfr, Normalizer.Form.NFD);
			nfr = nfr.replaceAll("\\x92","\'");
			map.put("nom",  nfr);

			String nop;
			nop = SiteDatabase.getSiteNopByNfr(sites[i]);
			// Site icons use the city prefix and nop, unlike restaurants and shops, which use
			// their type.
			String icoName = JsGuideV.cityPrefixes[JsGuideV.cityIndex]+nop+"_ico";
			map.put("ico", String.valueOf(resources.getIdentifier(icoName, "drawable", "com.js.guide.venice2")));

			int freq;
			freq = SiteDatabase.getSiteFreqByNfr(sites[i]);
			map.put("freq", String.valueOf(R.drawable.carre_blanc_ico));
			if (freq==1) map.put("freq", String.valueOf(R.drawable.marker_node_green));
			if (freq==2) map.put("freq", String.valueOf(R.drawable.marker_node_orange));
			if (freq==3) map.put("freq", String.valueOf(R.drawable.marker_node_red));

			int pref;
			pref = SiteDatabase.getSitePrefByNop(nop);
			map.put("preference", String.valueOf(R.drawable.carre_blanc_ico));
			if (pref==0) map.put("preference", String.valueOf(R.drawable.choix_petit_ico));
			itemDataList.add(map);
		}
		Log.d("JS","TitleFrag2____create listitem ok");
		// fill in the grid_item layout
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), itemDataList,
				R.layout.affiche_item_entries_proxy, new String[] { "ico", "nom","textView4","freq","preference" }, new int[] { R.id.ico, R.id.nom, R.id.textView4,R.id.freq,R.id.preference });
		// put in adapter
		Log.d("JS","TitleFrag2____adapter ok_");

		// clear
		if(JsGuideV.itemsListDist!=null && !JsGuideV.itemsListDist.isEmpty())JsGuideV.itemsListDist.clear();
		return simpleAdapter;
	}

	// same as populateSitesProxi, with the number of user photos per site
	public SimpleAdapter populateSitesProxiWithPhotos(int choice) {
		// Same flow as populateSitesProxi plus a per-site photo count in R.id.textView5. On a null
		// result it only shows the toast and returns null, without setting noResultsFlag or
		// opening the map.
		Log.d("JS", "populateTitlesSitesProxi______" + choice);
		String sites[] = null;

		if (JsGuideV.geolocRequested == 0 || !hasLocationPermission()) { // demande geolocation
			// Check the SDK version and whether the permission is already granted or not.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (hasLocationPermission()) {
					Log.d("JS", "Permission not asked 0");
				} else {
					Log.d("JS", "Permission asked   0");
					requestLocationPermission();
				}
			} else {
				Log.d("JS", "Permission not asked sdk inf 23");
			}
			Toast.makeText(getActivity(), getString(R.string.start_geoloc),
					Toast.LENGTH_LONG).show();
			JsGuideV.geolocRequested=1;
		}

		Log.d("JS","TFT proxy after geoloc________" +JsGuideV.currentLat+"____"+JsGuideV.currentLng);
		updateTrackingLocation();
		// Same radiusF query as the plain proximity list.
		sites  = SiteDatabase.getSitesNearSorted(choice,JsGuideV.currentLat,JsGuideV.currentLng,JsGuideV.radiusF);
		currentNames = sites;

		JsGuideV.lastResults = sites;

		if(sites==null) {
			Toast.makeText(this.getActivity(), getString(R.string.no_sites_proxi),
					Toast.LENGTH_LONG).show();
			return null;
		}
		int n = sites.length;

		Log.d("JS", "TitleFragSites____getSitesChoice__" + n);

		Log.d("JS", "TitleFragSites____getSitesChoice_clear_");
		JsGuideV.allSitesList = currentList = Arrays.asList(currentNames);
		Log.d("JS", "TitleFragSites____getSitesChoice_3_" + currentList+"___"+JsGuideV.itemsListDist.size());
		ArrayList<HashMap<String, String>> itemDataList = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < n; i++) {
			Resources resources = getResources();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("nom", currentNames[i]);

			if (JsGuideV.itemsListDist.size() == currentNames.length) {
				Log.d("JS","TitleFragSites____getSitesChoice_3_" +JsGuideV.itemsListDist.get(i));
				map.put("textView4", JsGuideV.itemsListDist.get(i) +" m");
			}

			String nfr = sites[i];
			nfr = Normalizer.normalize(nfr, Normalizer.Form.NFD);
			nfr = nfr.replaceAll("\\x92","\'");
			map.put("nom",  nfr);

			String nop;
			nop = SiteDatabase.getSiteNopByNfr(sites[i]);
			String icoName = JsGuideV.cityPrefixes[JsGuideV.cityIndex]+nop+"_ico";
			map.put("ico", String.valueOf(resources.getIdentifier(icoName, "drawable", "com.js.guide.venice2")));
			// Counts under 2 use the singular: 0 gives "0 Photo", 1 gives "1 Photo", 3 gives "3
			// Photos".
			int nbUserPics = SiteDatabase.getSitePicCountByNop(nop);
			if(nbUserPics<2) map.put("nbUserPics", nbUserPics+" Photo"); else map.put("nbUserPics", nbUserPics+" Photos");
			int freq;
			freq = SiteDatabase.getSiteFreqByNfr(sites[i]);
			map.put("freq", String.valueOf(R.drawable.carre_blanc_ico));
			if (freq==1) map.put("freq", String.valueOf(R.drawable.marker_node_green));
			if (freq==2) map.put("freq", String.valueOf(R.drawable.marker_node_orange));
			if (freq==3) map.put("freq", String.valueOf(R.drawable.marker_node_red));

			int pref;
			pref = SiteDatabase.getSitePrefByNop(nop);
			map.put("preference", String.valueOf(R.drawable.carre_blanc_ico));
			if (pref==0) map.put("preference", String.valueOf(R.drawable.choix_petit_ico));
			itemDataList.add(map);
		}
		Log.d("JS","TitleFrag2____create listitem ok");
		// fill in the grid_item layout
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), itemDataList,
				R.layout.affiche_item_entries_proxy, new String[] { "ico", "nom","textView4","freq","nbUserPics","preference" }, new int[] { R.id.ico, R.id.nom, R.id.textView4,R.id.freq,R.id.textView5,R.id.preference });
		// put in adapter
		Log.d("JS","TitleFrag2____adapter ok_");

		// clear
		if(JsGuideV.itemsListDist!=null && !JsGuideV.itemsListDist.isEmpty())JsGuideV.itemsListDist.clear();
		return simpleAdapter;
	}

	/**
	 * Builds rows for the stops of the tour in JsGuideV.tourId. The choice parameter only appears
	 * in the log, so callers can pass any value.
	 */
	public SimpleAdapter populateTourNodes(int choice) {
		Log.d("JS", "populateTitlesTourNodes______" + choice + "__" + JsGuideV.type +
				"__" + JsGuideV.choice + "_" + JsGuideV.step +
				"_" + JsGuideV.siteId + "_" + JsGuideV.tourId + "_");

		// The array holds site ids, not names, so the lookups below go by id, except the
		// preference, which goes by nop.
		String[] sites = SiteDatabase.getTourNodes(JsGuideV.tourId);
		int n = sites.length;
		Log.d("JS", "TitleFragToursNodes____getEntry__" + Arrays.toString(sites));

		ArrayList<HashMap<String, String>> itemDataList = new ArrayList<HashMap<String, String>>();
		Log.d("JS","populateTitlesTourNodes______"+JsGuideV.tourId);
		for (int i = 0; i < n; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			Log.d("JS","populateTitlesTourNodes__getNfrById init____"+JsGuideV.tourId);
			// The display name is fetched by id, NFD-normalised and U+0092 replaced in one chain,
			// the same clean-up the other lists apply to their names.
			map.put("nom", Normalizer.normalize(SiteDatabase.getSiteNfrById(sites[i]), Normalizer.Form.NFD).replaceAll("\\x92", "\'"));
			String nop;
			nop = SiteDatabase.getSiteNopById(sites[i]);
			// The nop fetched by id names both the icon and the preference lookup.
			String icoName = JsGuideV.cityPrefixes[JsGuideV.cityIndex]+nop+"_ico";
			map.put("ico", String.valueOf(getResources().getIdentifier(icoName, "drawable", "com.js.guide.venice2")));
			int freq;
			freq = SiteDatabase.getSiteFreqById(sites[i]);
			map.put("freq", String.valueOf(R.drawable.carre_blanc_ico));
			if (freq==1) map.put("freq", String.valueOf(R.drawable.marker_node_green));
			if (freq==2) map.put("freq", String.valueOf(R.drawable.marker_node_orange));
			if (freq==3) map.put("freq", String.valueOf(R.drawable.marker_node_red));

			int pref;
			pref = SiteDatabase.getSitePrefByNop(nop);
			map.put("preference", String.valueOf(R.drawable.carre_blanc_ico));
			if (pref==0) map.put("preference", String.valueOf(R.drawable.choix_petit_ico));
			itemDataList.add(map);
		}
		Log.d("JS", "TitleFrag2____create listitem ok");
		// fill in the grid_item layout
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), itemDataList,
				R.layout.affiche_item_entries_sites, new String[]{"ico", "nom", "freq", "preference"}, new int[]{R.id.ico, R.id.nom, R.id.freq, R.id.preference});
		// put in adapter
		Log.d("JS", "TitleFrag2____adapter ok_");
		return simpleAdapter;
	}


	/**
	 * Builds one row per tour for the given choice, each with the shared tour icon and a refresh
	 * drawable in the preference slot.
	 */
	public SimpleAdapter populateTours(int choice) {
		Log.d("JS","populateTitlesTours___in TFT___"+choice);
		String sites[] = null;;

		// Only names come back; the long click handler in onCreateView fetches ids separately and
		// relies on the same row order.
		sites  = SiteDatabase.getToursByChoice(choice);

		int n = sites.length;
		Log.d("JS","TitleFragTours____getEntry_in TFT_" +n);
		ArrayList<HashMap<String, String>> itemDataList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < n; i++) {
			Resources resources = getResources();
			HashMap<String, String> map = new HashMap<String, String>();
			String nfr = sites[i];
			nfr = Normalizer.normalize(nfr, Normalizer.Form.NFD);
			nfr = nfr.replaceAll("\\x92","\'");
			map.put("nom",  nfr);

			// The same icon name for every row, looked up by name, so a missing drawable gives id
			// 0 and no icon on every row.
			String icoName = "parcours_ico";
			map.put("ico", String.valueOf(resources.getIdentifier(icoName, "drawable", "com.js.guide.venice2")));
			map.put("preference", String.valueOf(R.drawable.refresh));
			itemDataList.add(map);
		}
		Log.d("JS","TitleFrag2____create listitem ok");
		// fill in the grid_item layout
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), itemDataList,
				R.layout.affiche_item_entries, new String[] { "ico", "nom","preference" }, new int[] { R.id.ico, R.id.nom, R.id.preference });
		// put in adapter
		Log.d("JS","TitleFrag2____adapter ok_");
		// Setting step to 1 makes the long click check in onCreateView pass after a tours list has
		// been built from step 0.
		JsGuideV.step =1;
		return simpleAdapter;
	}

	/**
	 * Like populateTitles but with a photo count per site instead of the freq text, bound to
	 * affiche_item_entries_proxy.
	 */
	public SimpleAdapter populateMyPhotos(int category, int choice) {
		JsGuideV.quartierId=category;
		Log.d("JS","populateTitles_myphotos__category"+category+"choice_"+choice);
		String sites[] = null;;
		sites  = SiteDatabase.getSiteNamesByChoice(category,choice); //this get choice fav ou tout. open site, cat, choix

		if(JsGuideV.choice==0 && sites.length==0 && category ==0) Toast.makeText(this.getActivity(),
				getString(R.string.no_favorite), Toast.LENGTH_LONG).show();

		// A parallel array of counts as strings, read by the same index as sites, so it must have
		// at least as many entries as sites.
		String[] nbPics  = SiteDatabase.getPoiNamesByChoice("sites",category,choice);

		Log.d("JS","TitleFrag2____getEntry_0_"+Arrays.toString(nbPics));

		int n = sites.length;
		Log.d("JS","TitleFrag2____getEntry_1_"+Arrays.toString(sites));
		currentList =  Arrays.asList(sites);
		ArrayList<HashMap<String, String>> itemDataList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < n; i++) {
			HashMap<String, String> map = new HashMap<String, String>();

			String nfr = sites[i];
			nfr = Normalizer.normalize(nfr, Normalizer.Form.NFD);
			nfr = nfr.replaceAll("\\x92","\'");
			map.put("nom",  nfr);

			// Integer.parseInt throws NumberFormatException for an entry that is not a plain
			// integer, which would end the list build.
			int nb = Integer.parseInt(nbPics[i]);
			// The count text is bound to R.id.textView4, the slot the proximity lists use for
			// distance.
			if(nb<2) map.put("nbUserPics", nb+" Photo"); else map.put("nbUserPics", nb+" Photos");

			String nop;
			nop = SiteDatabase.getSiteNopByNfr(sites[i]);

			String icoName = JsGuideV.cityPrefixes[JsGuideV.cityIndex]+nop+"_ico";
			// Stores the Resources in the public field rather than a local, the same as
			// populateTitles does.
			resources = this.getResources();
			map.put("ico", String.valueOf(resources.getIdentifier(icoName, "drawable", "com.js.guide.venice2")));
			int freq;
			freq = SiteDatabase.getSiteFreqByNfr(sites[i]);
			map.put("freq", String.valueOf(R.drawable.carre_blanc_ico));
			if (freq==1) map.put("freq", String.valueOf(R.drawable.marker_node_green));
			if (freq==2) map.put("freq", String.valueOf(R.drawable.marker_node_orange));
			if (freq==3) map.put("freq", String.valueOf(R.drawable.marker_node_red));
			//table accroche pref li a nop
			int pref;
			pref = SiteDatabase.getSitePrefByNop(nop);
			map.put("preference", String.valueOf(R.drawable.carre_blanc_ico));
			if (pref==0) map.put("preference", String.valueOf(R.drawable.choix_petit_ico));

			itemDataList.add(map);
		}
		Log.d("JS","TitleFrag2____create listitem ok");
		// fill in the grid_item layout
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), itemDataList,
				R.layout.affiche_item_entries_proxy, new String[] { "ico", "nom","nbUserPics","freq","preference" }, new int[] { R.id.ico, R.id.nom, R.id.textView4,R.id.freq,R.id.preference });
		// put in adapter
		Log.d("JS","TitleFrag2____adapter ok_");
		return simpleAdapter;
	}

	/**
	 * Takes the hosting activity as the listener; an activity that does not implement
	 * OnItemChosenListener makes attaching fail with a ClassCastException carrying the activity's
	 * name.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (OnItemChosenListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnItemSelectedListener");
		}
	}

	/**
	 * Reads the category, then either saves or loads the shared state and opens the databases
	 * before any view is built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is null for a fragment not built through newInstance, so the call fails
		// there; the "someInt" value becomes the category.
		category = getArguments().getInt("someInt");
		getActivity();
		Log.d("JS","TFS_onCreate___0_" );
		PreferencesStore store = new PreferencesStore(MyApplication.getAppContext());
		// A stateFlag of 5 saves the current static state; any other value reloads it from
		// PreferencesStore.
		if(JsGuideV.stateFlag==5) store.saveState(); else store.loadState();
		SiteDatabase.openAllDatabases();
	}


	/**
	 * Builds the whole screen: it sets up the action bar, picks a map, heading and populate method
	 * from type and choice, attaches the adapter and installs the click and long click handlers.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must stay before any populate call, because the proximity methods reach
		// updateTrackingLocation, which reads prefs.
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		View rootView = inflater.inflate(R.layout.titles_frag, container, false);

		PreferencesStore store = new PreferencesStore(MyApplication.getAppContext());
		Log.d("JS","TFS_onCreate_view__0_" +JsGuideV.choice);
		// The same save or load and database opening as in onCreate runs again here, and once more
		// below.
		if(JsGuideV.stateFlag==5) store.saveState(); else store.loadState();
		SiteDatabase.openAllDatabases();

		// When restartFlag is 1, type, choice and step are reset, the flag is cleared so the next
		// creation does not loop, the JsGuideV activity starts, and a null view is returned so
		// this fragment shows nothing.
		if(JsGuideV.restartFlag==1){ // restart requested: go back to the main activity
			Log.d("JS", "TitleFrag2____populateTitlesTours error 1" );
			JsGuideV.type =1;
			JsGuideV.choice =1;
			JsGuideV.step = 0;
			JsGuideV.restartFlag=0;
			Intent i = new Intent(this.getActivity(), JsGuideV.class);
			this.getActivity().startActivity(i);
			return null;
		}
		PreferencesStore store1 = new PreferencesStore(MyApplication.getAppContext());
		if(JsGuideV.stateFlag==5) store1.saveState(); else store1.loadState();
		SiteDatabase.openAllDatabases();
		// Cleared so that clicks are ignored until a populate method below sets it again.
		currentList=null;

		// The platform action bar of the activity, not a support one; it is configured here on
		// every creation of the view.
		ActionBar actionBar = this.getActivity().getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);

		setHasOptionsMenu(true);

		actionBar.setTitle(getString(R.string.app_name)+" - Guide");
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setIcon(R.drawable.logo);
		// The background is a fixed colour given as a hex string; the title is set both before and
		// after the icon settings.
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffeeb7")));
		actionBar.setTitle(getString(R.string.app_name)+" - Guide");

		// Snapshot of JsGuideV.choice; the category lists and the click log use this copy, while
		// the proximity calls pass JsGuideV.choice directly.
		choice = JsGuideV.choice;
		Log.d("JS","TF___init____________"+choice);

		Log.d("JS","TF___init_____xxxx_______"+JsGuideV.type);
		// Sites: any choice other than 2 shows a category list with a layered map; choice 2 shows
		// the proximity list.
		if(JsGuideV.type==1) {
			if(JsGuideV.choice!=2) {
				JsGuideV.quartierId = category;
				ImageView view = rootView.findViewById(R.id.map);

				Resources r = getResources();
				// Three drawables are looked up by name: the plain city map, the map for this
				// category ("map_sestiero_" plus the number) and the arrows overlay.
				int id = getResources().getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+"map_sestieri_white", "drawable", getActivity().getPackageName());
				int id1 = getResources().getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+"map_sestiero_" + category, "drawable", getActivity().getPackageName());
				int id2 = getResources().getIdentifier("ic_sestiero_arrows", "drawable", getActivity().getPackageName());//flechés

				// LayerDrawable draws the array in order, so the category map covers the plain map
				// and the arrows sit on top.
				Drawable[] drawables = new Drawable[3];
				drawables[0] = r.getDrawable(id);
				drawables[1] = r.getDrawable(id1);
				drawables[2] = r.getDrawable(id2);

				// Pass the drawable variable into the layerdrawable object
				LayerDrawable drawable = new LayerDrawable(drawables);
				Log.d("JS","TFpager_map symbol_0__type 1__"+category);
				view.setImageDrawable(drawable);
				Log.d("JS","TFpager_map symbol_1__type 1__"+category );

				TextView textView = rootView.findViewById(R.id.textView2);
				// The category indexes the names from getCategories("sites"), so it must be below
				// that array's length.
				textView.setText(getString(R.string.quartier)+SiteDatabase.getCategories("sites")[category]);

				// A per-city toggle of 1 shows the photo count list; any other value shows the
				// plain sites list.
				if(Splash.picsToggles[JsGuideV.cityIndex]==1) {
					Log.d("JS","TFpager_myPicsSites_see_myphotos_on_"+ Splash.picsToggles[JsGuideV.cityIndex]+"__choice_"+choice);
					adapter = populateMyPhotos(category, choice);
				} else {
					adapter = populateTitles(category, choice);
				}

				// FIT_XY stretches the map to the view's bounds without keeping its aspect ratio.
				view.setScaleType(ImageView.ScaleType.FIT_XY);//fix_xy, to zoom out map
			}

			// Proximity view: only the plain map is shown and both arrow images are replaced by
			// ic_sight_arrows_none.
			if(JsGuideV.choice==2) // proximity list
			{
				ImageView view = rootView.findViewById(R.id.map);

				int id = getResources().getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+"map_sestieri_white", "drawable", getActivity().getPackageName());
				view.setImageDrawable(getResources().getDrawable(id));// nothing red

				Log.d("JS", "TF_init____sites___choix=2_____" + category);
				ImageView img = rootView.findViewById(R.id.arrows_left);
				ImageView img1 = rootView.findViewById(R.id.arrows_right);
				img.setImageResource(R.drawable.ic_sight_arrows_none);
				img1.setImageResource(R.drawable.ic_sight_arrows_none);

				// "h:mm" is a 12-hour clock without am or pm, so 14:05 shows as "2:05"; the time
				// is stored in JsGuideV.currentTime and added to the heading.
				SimpleDateFormat df = new SimpleDateFormat("h:mm");
				JsGuideV.currentTime = df.format(Calendar.getInstance().getTime());

				TextView textView = rootView.findViewById(R.id.textView2);
				textView.setText(getString(R.string.sites_proxi)+"  "+getString(R.string.a)+"  "+JsGuideV.currentTime);

				if(Splash.picsToggles[JsGuideV.cityIndex]==1) {
					Log.d("JS","TFpager_myPicsSites_onoff__"+ Splash.picsToggles[JsGuideV.cityIndex]+"__choice_"+choice);
					adapter = populateSitesProxiWithPhotos(choice);
				}
				else {
					adapter = populateSitesProxi(JsGuideV.choice);
				}
			}
		}

		// Restaurants: choice 0 or 1 shows a category list; choice 2 or more shows the proximity
		// list.
		if(JsGuideV.type==2)
		{
			if(JsGuideV.choice<=1) {

				JsGuideV.quartierId = category;
				ImageView view = rootView.findViewById(R.id.map);

				Resources r = getResources();
				int id = getResources().getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+"map_sestieri_white", "drawable", getActivity().getPackageName());
				int id1 = 0;
				// cityIndex 4 skips the "map_sestiero_" lookup and cities 4 and 6 take a
				// "map_restiero_" drawable for the middle layer; for cityIndex 1, id2 is simply
				// id1.
				if(JsGuideV.cityIndex!=4) id1 = getResources().getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+"map_sestiero_" + category, "drawable", getActivity().getPackageName());
				int id2 = id1;
				if(JsGuideV.cityIndex==4||JsGuideV.cityIndex==6) id2 = getResources()
						.getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+"map_restiero_" + category, "drawable", getActivity().getPackageName());/*london||florence only*/
				int id3 = getResources().getIdentifier("ic_sestiero_arrows", "drawable", getActivity().getPackageName());//flechés

				Drawable[] drawables = new Drawable[3];
				drawables[0] = r.getDrawable(id);
				drawables[1] = r.getDrawable(id2);
				drawables[2] = r.getDrawable(id3);

				// Pass the drawable variable into the layerdrawable object
				LayerDrawable drawable = new LayerDrawable(drawables);
				Log.d("JS","TFpager_map symbol_0__type 1__"+category);
				view.setImageDrawable(drawable);
				Log.d("JS","TFpager_map symbol_1__type 1__"+category );

				TextView textView = rootView.findViewById(R.id.textView2);
				textView.setText(getString(R.string.quartier)+SiteDatabase.getCategories("restaus")[category]);

				// Passes the fragment's copy of choice, which also updates the category fields at
				// its end.
				adapter = populateRestaurants(category,choice);
			}

			// The same layout steps as the sites proximity view; the heading also uses the
			// sites_proxi string here and is changed further down.
			if(JsGuideV.choice>=2) // proximity list
			{
				ImageView view = rootView.findViewById(R.id.map);

				int id = getResources().getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+"map_sestieri_white", "drawable", getActivity().getPackageName());
				view.setImageDrawable(getResources().getDrawable(id));// nothing red

				ImageView img = rootView.findViewById(R.id.arrows_left);
				ImageView img1 = rootView.findViewById(R.id.arrows_right);
				img.setImageResource(R.drawable.ic_sight_arrows_none);
				img1.setImageResource(R.drawable.ic_sight_arrows_none);

				SimpleDateFormat df = new SimpleDateFormat("h:mm");
				JsGuideV.currentTime = df.format(Calendar.getInstance().getTime());

				TextView textView = rootView.findViewById(R.id.textView2);
				textView.setText(getString(R.string.sites_proxi)+"  "+getString(R.string.a)+"  "+JsGuideV.currentTime);

				Log.d("JS","TF_init____view___choix>=1_____"+category);
				adapter = populateRestaurantsProxi(JsGuideV.choice);
			}
		}

		// Shops: the same split as restaurants, with "map_shstiero_" as the middle layer for
		// cities 4, 5 and 6.
		if(JsGuideV.type==4) {
			if(JsGuideV.choice<=1) {

				JsGuideV.quartierId = category;
				ImageView view = rootView.findViewById(R.id.map);

				Resources r = getResources();
				int id = getResources().getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+"map_sestieri_white", "drawable", getActivity().getPackageName());
				int id1 = 0;
				if(JsGuideV.cityIndex!=4) {
					id1 = getResources()
							.getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+"map_sestiero_" + category, "drawable", getActivity().getPackageName());
				}
				int id2 = id1;
				// For cityIndex 5 the "map_sestiero_" id found above is replaced by the
				// "map_shstiero_" one; for cityIndex 4 only the second lookup runs.
				if(JsGuideV.cityIndex==4||JsGuideV.cityIndex==5||JsGuideV.cityIndex==6) id2 = getResources()
						.getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+"map_shstiero_" + category, "drawable", getActivity().getPackageName());/*london||rome||florence only*/
				int id3 = getResources().getIdentifier("ic_sestiero_arrows", "drawable", getActivity().getPackageName());//flechés

				Drawable[] drawables = new Drawable[3];
				drawables[0] = r.getDrawable(id);
				drawables[1] = r.getDrawable(id2);
				drawables[2] = r.getDrawable(id3);

				// Pass the drawable variable into the layerdrawable object
				LayerDrawable drawable = new LayerDrawable(drawables);
				Log.d("JS","TFpager_map symbol_0__type 1__"+category);
				view.setImageDrawable(drawable);
				Log.d("JS","TFpager_map symbol_1__type 1__"+category );

				TextView textView = rootView.findViewById(R.id.textView2);
				textView.setText(getString(R.string.quartier)+SiteDatabase.getCategories("shops")[category]);

				adapter = populateShops(category,choice);
			}

			if(JsGuideV.choice>=2) // proximity list
			{
				ImageView view = rootView.findViewById(R.id.map);

				int id = getResources().getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+"map_sestieri_white", "drawable", getActivity().getPackageName());
				view.setImageDrawable(getResources().getDrawable(id));// nothing red

				ImageView img = rootView.findViewById(R.id.arrows_left);
				ImageView img1 = rootView.findViewById(R.id.arrows_right);

				img.setImageResource(R.drawable.ic_sight_arrows_none);
				img1.setImageResource(R.drawable.ic_sight_arrows_none);

				SimpleDateFormat df = new SimpleDateFormat("h:mm");
				JsGuideV.currentTime = df.format(Calendar.getInstance().getTime());

				TextView textView = rootView.findViewById(R.id.textView2);
				textView.setText(getString(R.string.sites_proxi)+"  "+getString(R.string.a)+"  "+JsGuideV.currentTime);

				Log.d("JS","TF_init____view___choix>=1_____"+category);
				adapter = populateShopsProxi(JsGuideV.choice);
			}
		}

		// Tours: step 0 lists the tours for the current choice, and any other step lists the stops
		// of JsGuideV.tourId with that tour's text.
		if(JsGuideV.type==3) {
			Log.d("JS", "TF_init____listTours____" + JsGuideV.type +
					"__" + JsGuideV.choice + "_" + JsGuideV.step +
					"_" + JsGuideV.siteId + "_" + JsGuideV.tourId + "_");

			if(JsGuideV.step ==0){//meme menu que tours
                // These views are looked up in the activity's layout, not in rootView, so they must exist
                // there.
                ImageView view = getActivity().findViewById(R.id.map);

                // The tour overview map is picked by choice, for example choice 2 uses prefix +
                // "map_tours_all_2".
                int id1 = getResources().getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+"map_tours_all_" + JsGuideV.choice, "drawable", getActivity().getPackageName());

                view.setImageDrawable(getResources().getDrawable(id1));

                // populateTours sets step to 1, which enables the long click handler installed
                // near the end of this method.
                adapter = populateTours(choice);
            } else {

                // The stop view layers the tours map under a tour-specific overlay.
                ImageView view = getActivity().findViewById(R.id.map);

                Resources r = getResources();
                int id1 = getResources().getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+"map_tours", "drawable", getActivity().getPackageName());
                // The overlay name joins the city prefix, "_n" and the tour id, for example tour 7
                // gives prefix + "_n7".
                int id2 = getResources().getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+"_n" + JsGuideV.tourId, "drawable", getActivity().getPackageName());

                Drawable[] drawables = new Drawable[2];
                drawables[0] = r.getDrawable(id1);
                drawables[1] = r.getDrawable(id2);

                // Pass the drawable variable into the layerdrawable object
                LayerDrawable drawable = new LayerDrawable(drawables);
                view.setImageDrawable(drawable);

                // The value passed here is only logged; the stops come from JsGuideV.tourId.
                adapter = populateTourNodes(LesTours.tourId);

                Log.d("JS", "TF_init____listTours__0__");
                // Field 8 of the tour names the section to cut from the raw "tours_" + language
                // resource; a null result leaves the text view empty.
                CharSequence s = loadRawSection(SiteDatabase.getNopTourField(JsGuideV.tourId, 8), "tours");

				TextView titleTextView = getActivity().findViewById(R.id.textViewVar);
				titleTextView.setText(s);
				// The heading text view is given a height of 10 pixels, so the loaded text hardly
				// takes any space.
				RelativeLayout.LayoutParams layp = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
				layp.height=10;
				titleTextView.setLayoutParams(layp);

                Log.d("JS", "TF_init____listTours__2__");
                // The frame's top margin and the map's height are changed in place on their
                // existing layout params objects, without a setLayoutParams call.
                FrameLayout fragmentFrame = getActivity().findViewById(R.id.titles_frag);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragmentFrame.getLayoutParams();
				params.topMargin  = 0;
				ImageView mapImageView = getActivity().findViewById(R.id.map);
				RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mapImageView.getLayoutParams();
				params2.height=0;
                System.out.println(s);
                Log.d("JS", "TF_init____listTours__1__"+s);
            }

		}

        // extract the name of the current item to display
        // in the TextView
        if(JsGuideV.type==1) { ;
            // The category indexes the names for its type: sites for types 1 and 3, restaus for 2,
            // shops for 4.
            String[] str = SiteDatabase.getCategories("sites");
            TextView textViewVar = rootView.findViewById(R.id.textViewVar);
            textViewVar.setText(str[category]);
        }
		if(JsGuideV.type==3) { ;
            String[] str = SiteDatabase.getCategories("sites");
            TextView textViewVar = rootView.findViewById(R.id.textViewVar);
            textViewVar.setText(str[category]);
        }
        if(JsGuideV.type==2) { ;
            String[] str = SiteDatabase.getCategories("restaus");
            TextView textViewVar = rootView.findViewById(R.id.textViewVar);
            textViewVar.setText(str[category]);
        }
		if(JsGuideV.type==4) { ;
			String[] str = SiteDatabase.getCategories("shops");
			TextView textViewVar = rootView.findViewById(R.id.textViewVar);
			textViewVar.setText(str[category]);
		}

        // update the tabs content
        if(JsGuideV.type==1 && JsGuideV.choice==2) {
            // These proximity headings come after the category headings, so they replace them for
            // proximity choices.
            TextView textViewVar = rootView.findViewById(R.id.textViewVar);
            textViewVar.setText(getString(R.string.sites_proxi));
        }

        if(JsGuideV.type==2 && JsGuideV.choice>=2) {
            TextView textViewVar = rootView.findViewById(R.id.textViewVar);
            textViewVar.setText(getString(R.string.restaus_proxi));
        }
		if(JsGuideV.type==4 && JsGuideV.choice>=2) {
			TextView textViewVar = rootView.findViewById(R.id.textViewVar);
			textViewVar.setText(getString(R.string.shops_proxi));
		}

		// The list is looked up in the inflated layout, not in the activity, so it works before
		// the view is attached.
		listView = rootView.findViewById(R.id.list);

		// A null adapter, from a null proximity result, leaves the list empty and skips the focus
		// and colour settings.
		if (adapter!=null) {
			Log.d("JS","TFS____ adapter not null");
			listView.setAdapter(adapter);
			listView.setFocusable(true);
			Log.d("JS","TFS____fin create lv with adapter");
			// The white cache hint matches the white background set next, so scrolling draws over
			// the same colour.
			listView.setCacheColorHint(0xffffffff);
			listView.setBackgroundColor(Color.WHITE);
		}
		Log.d("JS", "TF_init3____view____ok____");

		// Every click sets step to 1 and records the category; only types 1, 2 and 4 go on to the
		// activity, so a click on a tour row does nothing more here.
		AdapterView.OnItemClickListener lvListener = new AdapterView.OnItemClickListener() {
			@Override
		    public void onItemClick (AdapterView <?> parent , View selectedView , int pos, long id){
				Log.d("JS","TF_onClich lv__gen_pos=_"+pos+"cat=_"+category+"choice=_"+choice);
				JsGuideV.step= 1;
				JsGuideV.quartierId=category;
				if(JsGuideV.type==1 || JsGuideV.type==2|| JsGuideV.type==4) {
					// While the shared list is null, for example after a null proximity result,
					// the click stops after updating step and category.
					if(currentList==null) return; // list not loaded
					JsGuideV.clickedIndex= pos;

					JsGuideV.step= 1;

					// The category sent is the fragment field, which populateRestaurants and
					// populateShops may have rewritten; the position is the row index.
					listener.onItemChosen(category, pos);// the hosting activity shows the chosen item
				}
			}
		};

		listView.setOnItemClickListener(lvListener);

		// Installed only for tours with step 0 or 1; single choice mode lets one row at a time
		// show as checked.
		if(JsGuideV.type==3 && JsGuideV.step <=1){ // long click reverses the tour direction
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			Log.d("JS", "TF_init4____mdual________");
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
											   int position, long id) {
					Toast.makeText(getActivity(), "Inversion du sens du parcours", Toast.LENGTH_LONG)
							.show();
					// Tour ids are fetched for JsGuideV.choice and indexed by the pressed row, so
					// they must come back in the same order as the names from getToursByChoice.
					String[] tours  = SiteDatabase.getToursIdByChoice(JsGuideV.choice);
					String tourStr = null;
					tourStr = tours[position];
					// Integer.parseInt throws NumberFormatException if the stored id is not a
					// plain integer.
					int currentTourId = Integer.parseInt(tourStr.toString());

					String ptours= SiteDatabase.getNopTourField(currentTourId, 23);
					// reverse the tour nodes and store them
					String[] ntours= SiteDatabase.getTourNodes(currentTourId);
					// Arrays.asList is a view backed by ntours, so reversing it reverses the array
					// itself; stops "4","9","2" are joined and stored as "2,9,4", with field 23
					// passed along as it was.
					Collections.reverse(Arrays.asList(ntours));
					SiteDatabase.updateTour(tourStr,String.join(",", ntours),ptours);
					// Returning true consumes the long press, so the normal click handler does not
					// also fire.
					return true;
				}
			});
        }
		return rootView;
	}
	/**
	 * Receives the answer to the code 1 request sent by requestLocationPermission; it only logs or
	 * warns and changes no state.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
			// An empty grantResults array, which a cancelled request gives, is handled as a
			// refusal and shows the geolocationrefused toast.
			case 1: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					Log.d("JS", "Permission Granted, Geolocation .");

				} else {

					Log.d("JS", "Permission Denied, You cannot use local drive .");
					Toast.makeText(getActivity(), getString(R.string.geolocationrefused), Toast.LENGTH_LONG).show();
				}
				return;
			}
		}
	}
	/**
	 * Implemented by the hosting activity; it receives the fragment's category and the clicked row
	 * position.
	 */
	public interface OnItemChosenListener {
		public void onItemChosen(int category, int position);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	ViewTreeObserver.OnGlobalLayoutListener layoutListener
			= new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			Log.d("JS", "TF___onGlobalLayout__________");
		}
	};
	/**
	 * Writes listPosition and category into the saved state under those two keys.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("listPosition", listPosition);
		outState.putInt("category", category);

	}

	/**
	 * Returns the text of one section of a raw resource decoded as Windows-1252, or null when the
	 * section is not found. The second parameter is the resource base name and JsGuideV.language
	 * is appended with an underscore.
	 */
	public CharSequence loadRawSection(String s, String win1252) {
		// One char at a time may be slow, but works.

		ByteArrayOutputStream bos = null;
		// Our output stream
		bos = new ByteArrayOutputStream();
		Resources resources = getResources();

		// With base "tours" and language "en" this opens raw "tours_en"; an unknown name makes
		// getIdentifier return 0, and openRawResource then throws Resources.NotFoundException.
		InputStream ins = resources.openRawResource(
				getResources().getIdentifier(win1252+ "_" + JsGuideV.language,
						"raw", "com.js.guide.venice2"));

		try {
			// Copies one byte at a time until read returns -1; on an IOException the bytes read so
			// far are still decoded below.
			int read = ins.read();
			while (read != -1) {
				bos.write(read);
				read = ins.read();
			}
			ins.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// We create a String from the ByteArrayOutputStream with the correct
		// encoding
		// Create a string containing the charset encoding scheme
		String charsetString = "Windows-1252";
		// Create a string container for the result
		String parsedContent = "";
		try {
			// The bytes are decoded as Windows-1252; if that charset were unavailable the result
			// would stay an empty string.
			parsedContent = bos.toString(charsetString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// text between "______<s>" and the next "______"
		String regex = Pattern.quote("______"+s)+"(.*?)"+Pattern.quote("______");
		// Pattern.quote makes the key and the six underscores literal, DOTALL lets the section
		// span lines, and the lazy group stops at the next marker. For content "______T3 Canal
		// walk______T4 ..." and key "T3", the result is " Canal walk".
		Pattern p = Pattern.compile(regex, Pattern.DOTALL);
		Matcher m = p.matcher(parsedContent);

		// Only the first match is used, and a missing marker gives null rather than an empty
		// string.
		if (m.find( )) {
			System.out.println(m.group(1));
			s= m.group(1);
		}else s= null;
		Log.d("JS", "TF1.04");

		return s;
	}
}
