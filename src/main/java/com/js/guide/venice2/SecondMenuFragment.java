/*
 * Builds the second-level menu list for whichever section the shared JsGuideV.type selects, and
 * reports taps back to the host activity. onAttach binds the host as the ItemSelectionListener,
 * then onActivityCreated restores the saved position and calls refreshList, which dispatches to
 * one populate method. Each populate method builds an ordered list of maps keyed "img", "titre"
 * and "description" and binds it through a SimpleAdapter to the affichageitem row layout. A click
 * forwards the row position to the host, maps it to a choice code through JsGuideV.lookupChoice
 * and stores that code as the "choix" preference. Selecting this fragment's action-bar tab
 * repopulates the SitesListFragment held in tf2_frag.
 */
package com.js.guide.venice2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ListFragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Because the row position is all that the click path passes on, the order in which each populate
 * method appends rows decides what every position means to the host and to lookupChoice.
 */
public class SecondMenuFragment extends ListFragment implements ActionBar.TabListener {
	/**
	 * Assigned in onAttach from the host activity; onListItemClick calls it without a null check.
	 */
	ItemSelectionListener callback;
	// The fragment's current callback object, which is notified of list item
	// clicks.
	private String clipboardText = "";
	/**
	 * Written to and read back from the saved-instance Bundle under the "category" key; no other
	 * code in this class changes it from 0.
	 */
	private int category = 0;
	/**
	 * Index of the last clicked row, set in onListItemClick and carried across recreation under
	 * the "listPosition" key.
	 */
	private int listPosition = 0;
	/**
	 * Scratch holders for populateSites, which looks up drawables by name; each lookup overwrites
	 * drawableId, and getIdentifier returns 0 when no drawable has that name.
	 */
	private Resources appResources;
	/**
	 * Gates the selectPosition call in onTabSelected and is logged by refreshList.
	 */
	private boolean dualPane=false;
	private int drawableId=1;

	/**
	 * Populate the second menu consequently to Extras choice
	 */
	public void populateExtras() {
		// Rows are appended in display order, so positions shift with cityIndex. Index 1 gives 8
		// rows (weather, two vaporetto, favorites, events, satreset, practicals, cultural); index
		// 6 gives 8 (weather, toilets, tram, bus, four fixed rows); index 2 gives 10 (weather, two
		// metro, bus, bikes, four fixed rows, cultural).
		HashMap<String, String> map;
		ArrayList<HashMap<String, String>> tf2Entries = 
				new ArrayList<HashMap<String, String>>();

		// weather info
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_meteo));
		map.put("description", getString(R.string.subtitle_meteo));
		// The icon is stored as the decimal string of its drawable resource id, because every
		// value handed to SimpleAdapter is a String.
		map.put("img", String.valueOf(R.drawable.ic_meteo_ico) 
				);
		tf2Entries.add(map);
		// metro
		if (JsGuideV.cityIndex!=1 && JsGuideV.cityIndex!=6) {
			map = new HashMap<String, String>();
			map.put("titre", getString(R.string.title_metro_toilets));
			map.put("description", getString(R.string.subtitle_metro));
			map.put("img", String.valueOf(R.drawable.metro70_ico));
			tf2Entries.add(map);
			map = new HashMap<String, String>();
			map.put("titre", getString(R.string.title_metro));
			map.put("description", getString(R.string.subtitle_metro_plan));
			map.put("img", String.valueOf(R.drawable.metro_plan70_ico));
			tf2Entries.add(map);
		}
		// vaporetto
		if (JsGuideV.cityIndex==1){
			map = new HashMap<String, String>();
			map.put("titre", getString(R.string.title_vaporetto_toilets));
			map.put("description", getString(R.string.subtitle_vaporetto));
			map.put("img", String.valueOf(R.drawable.vaporetto70_ico));
			tf2Entries.add(map);
			map = new HashMap<String, String>();
			map.put("titre", getString(R.string.title_vaporetto));
			map.put("description", getString(R.string.subtitle_vaporetto_plan));
			map.put("img", String.valueOf(R.drawable.metro_plan70_ico));
			tf2Entries.add(map);
		}

		// toilets and tram
		if (JsGuideV.cityIndex==6){
			map = new HashMap<String, String>();
			map.put("titre", getString(R.string.title_toilets));
			if (JsGuideV.cityIndex==1 || JsGuideV.cityIndex==6) {
				// more toilets to be located in malls, cafés, hotels...
				map.put("description", getString(R.string.subtitle_toilets_plus));
			} else {
				map.put("description", getString(R.string.subtitle_toilets));
			}

			map.put("img", String.valueOf(R.drawable.toilets_large_ico));
			tf2Entries.add(map);
			
			map = new HashMap<String, String>();
			map.put("titre", getString(R.string.title_tram));
			map.put("description", getString(R.string.subtitle_tram_plan));
			map.put("img", String.valueOf(R.drawable.tram_70_ico));
			tf2Entries.add(map);
		}
		
		// bus
		if (JsGuideV.cityIndex!=1) {
			map = new HashMap<String, String>();
			map.put("titre", getString(R.string.title_bus)); 
			map.put("description", getString(R.string.subtitle_bus_plan));
			map.put("img", String.valueOf(R.drawable.bus_plan70_ico));
			tf2Entries.add(map);
		}
		// bikes
		if (JsGuideV.cityIndex==2) {
			map = new HashMap<String, String>();
			map.put("titre", getString(R.string.title_velo)); 
			map.put("description", getString(R.string.subtitle_velo));
			map.put("img", String.valueOf(R.drawable.ic_velo_70_ico));
			tf2Entries.add(map);
		}
		// favorites
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_favorite_places));
		map.put("description", getString(R.string.subtitle_favorite_places)); 
		map.put("img", String.valueOf(R.drawable.favoriteplace_ico));
		tf2Entries.add(map);		
		
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_events));
		map.put("description", getString(R.string.subtitle_events)); 
		map.put("img", String.valueOf(R.drawable.events_ico)); 
		tf2Entries.add(map);
		
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_satreset));
		map.put("description", getString(R.string.subtitle_satreset)); 
		map.put("img", String.valueOf(R.drawable.ic_sat_70_ico)); 
		tf2Entries.add(map);
		
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_practicals)); 
		map.put("description", getString(R.string.subtitle_practicals));
		map.put("img", String.valueOf(R.drawable.practicals_ico));
		tf2Entries.add(map);
		
		// Index 6 leaves out the final cultural row, so its list ends at practicals.
		if (JsGuideV.cityIndex!=6) {
			map = new HashMap<String, String>();
			map.put("titre", getString(R.string.title_cultural));
			map.put("description", getString(R.string.subtitle_cultural)); 
			map.put("img", String.valueOf(R.drawable.diplome_ico));
			tf2Entries.add(map);
		}
		
		
		
		// SimpleAdapter binds the keys to the view ids pairwise in array order: "img" to R.id.img,
		// "titre" to R.id.titre, "description" to R.id.description. For the ImageView it parses
		// the string as a resource id, and a key missing from a row is bound as an empty string.
		SimpleAdapter adapter = new SimpleAdapter( getActivity(), 
				tf2Entries, 
				R.layout.affichageitem, 
				new String[] {"img", "titre", "description"},
				new int[] {R.id.img, R.id.titre, R.id.description}
				);

		// Setting a new adapter replaces the previous menu as a whole, which is how refreshList
		// switches from one section to another.
		setListAdapter(adapter);
		Log.d("JS", "TF2___ExtrasChoix___________");
	}

	/**
	 * Populate the second menu consequently to Restaus of each zoneing
	 */
	public void populateRestaurants() {
		// Six rows: four actions at positions 0 to 3, an icon-only separator at 4 and the
		// selection entry at 5.
		ArrayList<HashMap<String, String>> tf2Entries = 
				new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map;
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_restaus_sites)); 
		map.put("description", getString(R.string.subtitle_restaus_sites));
		map.put("img", String.valueOf(R.drawable.restau_ico)); 
		tf2Entries.add(map);

		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_restaus_proxi)); 
		map.put("description", getString(R.string.subtitle_restaus_proxi));
		map.put("img", String.valueOf(R.drawable.ic_restaus_cible_ico)); 
		tf2Entries.add(map);

		// favorites
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_restaus_favorite));
		map.put("description", getString(R.string.subtitle_restaus_favorite)); 
		map.put("img", String.valueOf(R.drawable.choix_ico_40));
		tf2Entries.add(map);
		
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_cancel_favorite_restaus));
		map.put("description", getString(R.string.subtitle_cancel_favorite_restaus)); 
		map.put("img", String.valueOf(R.drawable.supprimer_ico));
		tf2Entries.add(map);

		// With no title or description, only the separator icon shows, yet the row still takes
		// position 4 and reaches onListItemClick like any other row.
		map = new HashMap<String, String>();
		map.put("img", String.valueOf(R.drawable.ic_separateur_ico));
		tf2Entries.add(map);

		// This row has no "img" key, so it shows no icon.
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_selection_restaus)); 
		map.put("description", getString(R.string.subtitle_selection_restaus)); 
		tf2Entries.add(map);

		SimpleAdapter adapter = new SimpleAdapter( getActivity(), 
				tf2Entries, 
				R.layout.affichageitem, 
				new String[] {"img", "titre", "description"},
				new int[] {R.id.img, R.id.titre, R.id.description}
				);
		setListAdapter(adapter);
		Log.d("JS", "TF2___LesRestausChoix___________");
	}

	/**
	 * Populate the menu of the Parameters
	 */
	public void populateSettings() {
		// Four rows in a fixed order, with no city or language conditions.
		ArrayList<HashMap<String, String>> tf2Entries = 
				new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map;
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_settings)); 
		map.put("description", getString(R.string.subtitle_settings));
		map.put("img", String.valueOf(R.drawable.ic_settings2_ico)); 
		tf2Entries.add(map);
		
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_modop)); 
		map.put("description", getString(R.string.subtitle_modop));
		map.put("img", String.valueOf(R.drawable.ic_modop_ico)); 
		tf2Entries.add(map);
		
		// The credits row has no "description" key, so that text view is bound empty, the same
		// result the misc row gets from its explicit empty string.
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.credits)); 
		map.put("img", String.valueOf(R.drawable.ic_credits_ico)); 
		tf2Entries.add(map);
		
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_misc)); 
		map.put("description", "");
		map.put("img", String.valueOf(R.drawable.ic_misc_ico)); 
		tf2Entries.add(map);
		
		
		SimpleAdapter adapter = new SimpleAdapter( getActivity(), 
				tf2Entries, 
				R.layout.affichageitem, 
				new String[] {"img", "titre", "description"},
				new int[] {R.id.img, R.id.titre, R.id.description}
				);
		setListAdapter(adapter);
		Log.d("JS", "TF2___LesShopsChoix___________");
	}

	/**
	 * Populate the second menu consequently to Shops of each zoneing
	 */
	public void populateShops() {
		// Uses the same six-row layout as populateRestaurants, so positions 0 to 5 mean the same
		// kind of action in both sections.
		ArrayList<HashMap<String, String>> tf2Entries = 
				new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map;


		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_shops_sites)); 
		map.put("description", getString(R.string.subtitle_shops_sites)); 
		map.put("img", String.valueOf(R.drawable.shopping_ico));
		tf2Entries.add(map);

		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_shops_proxi)); 
		map.put("description", getString(R.string.subtitle_shops_proxi)); 
		map.put("img", String.valueOf(R.drawable.ic_shops_cible_ico));
		tf2Entries.add(map);

		// favorites
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_shops_favorite));
		map.put("description", getString(R.string.subtitle_shops_favorite)); 
		map.put("img", String.valueOf(R.drawable.choix_ico_40));
		tf2Entries.add(map);
		
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_cancel_favorite_shops));
		map.put("description", getString(R.string.subtitle_cancel_favorite_shops)); 
		map.put("img", String.valueOf(R.drawable.supprimer_ico));
		tf2Entries.add(map);

		map = new HashMap<String, String>();
		map.put("img", String.valueOf(R.drawable.ic_separateur_ico));
		tf2Entries.add(map);

		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_selection_shops)); 
		map.put("description", getString(R.string.subtitle_selection_shops));  
		tf2Entries.add(map);

		SimpleAdapter adapter = new SimpleAdapter( getActivity(), 
				tf2Entries, 
				R.layout.affichageitem, 
				new String[] {"img", "titre", "description"},
				new int[] {R.id.img, R.id.titre, R.id.description}
				);
		setListAdapter(adapter);
		Log.d("JS", "TF2___LesShopsChoix___________");
	}

	/**
	 * Populate the second menu in every case of Sites list:
	 * all sites, nearby and 3 stars sites, search, favorites and the photo feature
	 */
	public void populateSites() {
		// Eight rows: all sites, nearby, three-star, search, favorite, cancel favorite, separator
		// at 6 and the photo feature at 7.
		ArrayList<HashMap<String, String>> tf2Entries = 
				new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map;

		// The translation note is appended for any language other than "en", "it" and "fr", and
		// also for "it" when cityIndex is 4. For example, "de" at any city, or "it" at index 4,
		// sets the suffix, while "fr" at any city leaves it empty.
		if (!JsGuideV.language.equals("en") && !JsGuideV.language.equals("it") && !JsGuideV.language.equals("fr")) {
			clipboardText = getString(R.string.clipboard_trans);
		}
		if (JsGuideV.language.equals("it") && JsGuideV.cityIndex == 4) {
			clipboardText = getString(R.string.clipboard_trans);
		}
		
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_sites_allstars)); 
		map.put("description", getString(R.string.subtitle_sites_allstars)
				+ clipboardText); 
		appResources = this.getResources();
		// The icon name is the city prefix at cityIndex followed by "monuments_tous_ico", so
		// cityPrefixes must have an entry at that index; if no drawable has the resulting name,
		// the row stores "0".
		drawableId = appResources.getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+"monuments_tous_ico", "drawable", "com.js.guide.venice2");
		map.put("img", String.valueOf(drawableId)
				);
		tf2Entries.add(map);


		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_sites_proxi)); 
		map.put("description", getString(R.string.subtitle_sites_proxi)); 
		appResources = getResources();
		// This icon and the photo icon below are looked up by name at run time rather than through
		// an R.drawable constant.
		drawableId = appResources.getIdentifier("ic_monuments_cible_ico", "drawable", "com.js.guide.venice2");
		map.put("img", String.valueOf(drawableId)); 
		tf2Entries.add(map);
		
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_sites_3stars)); 
		map.put("description", getString(R.string.subtitle_sites_3stars)); 
		appResources = getResources();
		// Same prefix scheme as the all-sites icon, with the "monuments_3etoiles_ico" suffix.
		drawableId = appResources.getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+"monuments_3etoiles_ico", "drawable", "com.js.guide.venice2");
		map.put("img", String.valueOf(drawableId)); 
		tf2Entries.add(map);

		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_search_sites)); 
		map.put("description", getString(R.string.subtitle_search_sites));
		map.put("img", String.valueOf(R.drawable.ic_search_70_ico)); 
		tf2Entries.add(map);

		// favorites
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_favorite_sites));
		map.put("description", getString(R.string.subtitle_favorite_sites)); 
		map.put("img", String.valueOf(R.drawable.choix_ico_40));
		tf2Entries.add(map);
		
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_cancel_favorite_sites));
		map.put("description", getString(R.string.subtitle_cancel_favorite_sites)); 
		map.put("img", String.valueOf(R.drawable.supprimer_ico));
		tf2Entries.add(map);

		// separator and selfy option
		map = new HashMap<String, String>();
		// Blank texts leave only the separator icon visible; the row still counts as position 6.
		map.put("titre", "");
		map.put("description", "");
		appResources = getResources();
		drawableId = appResources.getIdentifier("ic_selfy_ico", "drawable", "com.js.guide.venice2");

		map.put("img", String.valueOf(R.drawable.ic_separateur_ico)); 
		tf2Entries.add(map);

		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_fonction_photo));
		map.put("description", getString(R.string.subtitle_fonction_photo)); 
		appResources = getResources();
		drawableId = appResources.getIdentifier("ic_selfy_ico", "drawable", "com.js.guide.venice2");
		map.put("img", String.valueOf(drawableId)); 
		tf2Entries.add(map);

		SimpleAdapter adapter = new SimpleAdapter( getActivity(), 
				tf2Entries, 
				R.layout.affichageitem, 
				new String[] {"img", "titre", "description"},
				new int[] {R.id.img, R.id.titre, R.id.description}
				);
		setListAdapter(adapter);
	}

	/**
	 * Populate the second menu in every case of Tours list
	 */
	public void populateTours() {
			ArrayList<HashMap<String, String>> tf2Entries = 
				new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map;
		
		// Seven rows: four tour lengths, favorite, cancel favorite and a trailing comment row.
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_tours_all));
		// The count is taken from column 2 of this city's districtCounts row and placed in front
		// of the subtitle; a value of 12, for example, gives "12 " followed by the subtitle text.
		map.put("description", JsGuideV.districtCounts[JsGuideV.cityIndex][2]+" "+getString(R.string.subtitle_tours_all)); 
		map.put("img", String.valueOf(R.drawable.tours_all_ico));
		tf2Entries.add(map);
		
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_tours_1day));
		map.put("description", getString(R.string.subtitle_tours_1day)); 
		map.put("img", String.valueOf(R.drawable.tours_1day_ico));
		tf2Entries.add(map);
		
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_tours_3days));
		map.put("description", getString(R.string.subtitle_tours_3days)); 
		map.put("img", String.valueOf(R.drawable.tours_3days_ico));
		tf2Entries.add(map);

		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_tours_1week));
		map.put("description", getString(R.string.subtitle_tours_1week)); 
		map.put("img", String.valueOf(R.drawable.tours_1week_ico));
		tf2Entries.add(map);
		
		// favorites
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_favorite_tours));
		map.put("description", getString(R.string.subtitle_favorite_tours)); 
		map.put("img", String.valueOf(R.drawable.choix_ico_40));
		tf2Entries.add(map);
		
		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_cancel_favorite_tours));
		map.put("description", getString(R.string.subtitle_cancel_favorite_tours)); 
		map.put("img", String.valueOf(R.drawable.supprimer_ico));
		tf2Entries.add(map);

		// separator and comment
		map = new HashMap<String, String>();
		// The underscore title draws a text rule above the tours comment, which is carried in the
		// description.
		map.put("titre", "__________________________");
		map.put("description", getString(R.string.tours_comment)); 
		map.put("img", String.valueOf(R.drawable.null_img)); 
		tf2Entries.add(map);

		Log.d("JS", "TF2___LesToursChoix___________");
		SimpleAdapter adapter = new SimpleAdapter( getActivity(), 
				tf2Entries, 
				R.layout.affichageitem, 
				new String[] {"img", "titre", "description"},
				new int[] {R.id.img, R.id.titre, R.id.description}
				);
		setListAdapter(adapter);
	}

	/**
	 * Populate the second menu consequently to the type brought by the main activity
	 */
	void refreshList() {
		// Dispatches on JsGuideV.type: 1 sites, 2 restaurants, 3 tours, 4 shops, 5 extras, 6
		// settings. Type 7 and any other value only log, or do nothing, and leave whatever adapter
		// is already set.
		Log.d("JS", "TF2___updateTF2______"+dualPane);

		switch(JsGuideV.type){
		case 1: populateSites(); // sites
		break;
		case 5: populateExtras(); // extras
		break;
		case 2: populateRestaurants(); // restaurants
		break;
		case 4: populateShops(); // shops
		break;
		case 3: populateTours(); // tours
		break;
		case 6: populateSettings(); // parameters
		break;
		case 7: Log.d("JS", "TF2_ switch_JsGuideV.type not correct: "+JsGuideV.type);
		break;
		default :
		break;
		}

		Log.d("JS", "TF2_ before view "+JsGuideV.displayMode);
		// getListView requires the fragment's view to exist, which holds here because this runs
		// from onActivityCreated; the styling below is applied even when no populate method ran.
		ListView lv = getListView();
		// Overwrites the shared loadingStep status string on every refresh.
		JsGuideV.loadingStep = "Phone screen - Portrait display needed";
		lv.setFocusable(false);
		// The cache color hint is kept the same as the white background set below, so rows drawn
		// while scrolling match the list.
		lv.setCacheColorHint(Color.WHITE);
		int color = Color.WHITE;
		lv.setBackgroundColor(color);
	}

	/* (non-Javadoc)
	 * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("JS", "TF2_____init_"+JsGuideV.type+"__"+JsGuideV.choice + "_" + JsGuideV.step + "_" + JsGuideV.siteId + "_" + JsGuideV.tourId+"_");
		// Sets the shared tourFragmentShown flag to 1 each time the activity is created.
		JsGuideV.tourFragmentShown = 1; 
		dualPane =false;
		PreferenceManager.getDefaultSharedPreferences(getActivity());

		// Only a recreated fragment has a Bundle; getInt gives 0 for a missing key, so fresh
		// starts keep position 0.
		if (savedInstanceState != null) {
			category = savedInstanceState.getInt("category");
			listPosition = savedInstanceState.getInt("listPosition");
		}
		Log.d("JS", "TF2___end_____dual?_______"+dualPane);
		// Called last, so the list is built after any state has been restored.
		refreshList();
	}


	/**
	 * Callback made when the fragment is associated with its activity.  
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// The cast fails fast if the host does not implement ItemSelectionListener, and the
			// rethrown exception names the host in its message.
			callback = (ItemSelectionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnItemSelectedListener");
		}
	}
	/**
	 * Only logs each global layout pass; onDestroyView removes it from the list view's tree
	 * observer.
	 */
	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver
	.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			Log.d("JS", "TF2__onGlobalLayout__________");
		}

	};

	/* (non-Javadoc)
	 * @see android.app.ListFragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getListView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
	}

	/**
	 * Notifies the host activity of the clicked item and stores the choice
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.d("JS", "TF2____on click_"+position);
		// The host receives the raw row position before it is converted to a choice code.
		callback.onItemSelected(position);
		listPosition=position;
		// lookupChoice turns the row position into a choice code; that code is stored in the
		// shared JsGuideV.choice and also written to preferences as "choix", and commit performs
		// the write synchronously.
		JsGuideV.choice=JsGuideV.lookupChoice(position);
		PreferenceManager	
		.getDefaultSharedPreferences(getActivity()).edit()
		.putInt("choix", JsGuideV.choice).commit();
	}

	/* (non-Javadoc)
	 * @see android.app.Fragment#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onActivityCreated, or a restored instance falls
		// back to 0.
		outState.putInt("listPosition", listPosition);
		outState.putInt("category", category);
	}

	/**
	 * Reselecting the tab does nothing; only onTabSelected repopulates.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab,
			android.app.FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab,
			android.app.FragmentTransaction ft) {
		Log.d("JS", "TFT1_onTabSelected___"+JsGuideV.type+"__"+JsGuideV.choice + "_" + JsGuideV.step + "_" + JsGuideV.siteId + "_" + JsGuideV.tourId+"_");
		// The tf2_frag fragment must be a SitesListFragment present in the layout, because
		// populateTitles is called on it unconditionally. dualPane is only ever set to false in
		// this class, so selectPosition is skipped.
		SitesListFragment habFrag = (SitesListFragment) getFragmentManager().
				findFragmentById(R.id.tf2_frag);
		// On the single-pane path habFrag is only repopulated and keeps its current selection.
		if (dualPane) habFrag.selectPosition(0);
		habFrag.populateTitles();
	}

	/**
	 * Leaving the tab needs no cleanup.
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			android.app.FragmentTransaction ft) {
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 */
	public interface ItemSelectionListener {
		/**
		 * position is the adapter row index, so its meaning depends on the order the current
		 * populate method used.
		 */
		public void onItemSelected(int position);
	}

}
