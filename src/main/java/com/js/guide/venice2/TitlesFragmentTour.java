/*
 * Shows one list of guide entries (sites by category, restaurants by category or near the current
 * position, the tours for a chosen length, or the stops of one tour) and picks which list from the
 * global JsGuideV fields type, choice and step. onActivityCreated runs the setup in order: it
 * loads or saves state, opens the databases, adds action-bar tabs, sets the map image and fills
 * the list. Each populate method asks SiteDatabase for names, turns each name into a row map,
 * finds drawables by building their names, and installs a SimpleAdapter. Tab changes call
 * onTabSelected, which refills the fragment registered as R.id.titles_frag. Row clicks go to the
 * host activity through TitleSelectionListener.
 */
package com.js.guide.venice2;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the listener of every tab it adds, so tab changes come back to
 * onTabSelected.
 */
@SuppressLint("NewApi")
public class TitlesFragmentTour extends ListFragment implements
		ActionBar.TabListener {

	/**
	 * Set in onAttach from the host activity; selectPosition and onListItemClick call it without a
	 * null check, so they need the fragment to be attached.
	 */
	TitleSelectionListener listener;

	/**
	 * Container Activity must implement this interface.
	 */
	public interface TitleSelectionListener {
		/**
		 * category is the fragment's current category field and choix is the list position that
		 * was clicked or selected.
		 */
		public void onTitleChosen(int category, int choix);
	}

	/**
	 * Shared by all instances; populateTitlesRest, populateRestProxy and populateTours replace it
	 * with their raw name arrays through Arrays.asList, giving a fixed-size list. Inside the
	 * populate methods a local list of row maps with the same name hides it.
	 */
	public static List<String> titles;
	/**
	 * Current tab or category index; sent to the listener, saved in the Bundle and reset to 0 for
	 * tours.
	 */
	private int category = 0;
	/**
	 * Last clicked row; saved across recreation and reselected in dual-pane mode.
	 */
	private int listPosition = 0;
	/**
	 * The default 3 is replaced by JsGuideV.choice in onActivityCreated before any populate call
	 * made there.
	 */
	private int choice = 3;
	private boolean dualPane = false;

	/**
	 * Builds one row per site name returned for category c and choice ch, with an icon, the name
	 * and a preference marker, then records c in both category and JsGuideV.quartierId.
	 */
	public void populateTitles(final int c, final int ch) {
		JsGuideV.quartierId = c;
		Log.d("JS", "populateTitles______" + ch);
		String[] nomSites = SiteDatabase.getSiteNamesByChoice(c, ch);
		final int prixsize = nomSites.length;
		Log.d("JS", "TitleFrag2____getEntry__" + Arrays.toString(nomSites));

		final List<HashMap<String, String>> titles = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < prixsize; i++) {
			Resources res = getResources();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("nom", nomSites[i]);

			final String nop = SiteDatabase.getSiteNopByNfr(nomSites[i]);
			// The drawable name is the city prefix, then nop, then "_ico"; for nop "12" it is
			// prefix + "12_ico". getIdentifier returns 0 when no such drawable exists, and 0 is
			// stored as the string "0".
			int idres = res.getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex] + nop + "_ico", "drawable",
					"com.js.guide.venice2");
			// SimpleAdapter treats a numeric string bound to an ImageView as a resource id, which
			// is why ids are stored as text.
			map.put("ico", String.valueOf(idres));

			int pref = SiteDatabase.getSitePrefByNop(nop);
			// The white square is the default; only pref == 0 swaps in choix_petit_ico.
			map.put("preference", String.valueOf(R.drawable.carre_blanc_ico));

			if (pref == 0) {
				map.put("preference",
						String.valueOf(R.drawable.choix_petit_ico));
			}
			titles.add(map);
		}
		Log.d("JS", "TitleFrag2____create listitem ok");
		// The from keys and to view ids are paired by position, so both arrays must keep the same
		// length and order.
		ListAdapter adapter = new SimpleAdapter(getActivity(), titles,
				R.layout.affiche_item_entries, new String[] { "ico", "nom",
						"preference" }, new int[] { R.id.ico, R.id.nom,
						R.id.preference });

		setListAdapter(adapter);

		Log.d("JS", "TitleFrag2____adapter ok_");
		// Set after the adapter so later listener calls report the category now on screen.
		category = c;
		JsGuideV.quartierId = c;
	}

	/**
	 * Same row building as populateTitles but for restaurants: the icon comes from the restaurant
	 * type, a price column is added, and the raw names are also published in the static titles
	 * list.
	 */
	public void populateTitlesRest(final int c, final int ch) {
		Log.d("JS", "populateTitlesRest__" + c + "____" + ch);
		String[] nomSites = SiteDatabase.getRestaurantNamesByChoice(c, ch);
		final int prixsize = nomSites.length;
		Log.d("JS", "TitleFrag2____getEntry__" + Arrays.toString(nomSites));

		// The list is backed by nomSites, so the array and the list show the same elements.
		TitlesFragmentTour.titles = Arrays.asList(nomSites);
		final List<HashMap<String, String>> titles = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < prixsize; i++) {
			Resources res = getResources();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("nom", nomSites[i]);

			final String nop = SiteDatabase.getRestaurantTypeByNfr(nomSites[i]);
			int idres = res.getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+nop + "_ico", "drawable",
					"com.js.guide.venice2");
			map.put("ico", String.valueOf(idres));

			int prix = SiteDatabase.getRestaurantPrixByNfr(nomSites[i]);
			Log.d("JS", "TitleFrag2____adapter ok_" + prix);
			// Prices 1 to 4 repeat JsGuideV.currencySymbol that many times, e.g. 3 gives three
			// symbols; any other value shows a single euro sign.
			String senso = "\u20ac";
			if (prix == 1) {
				senso = JsGuideV.currencySymbol;
			}
			if (prix == 2) {
				senso = JsGuideV.currencySymbol + JsGuideV.currencySymbol;
			}
			if (prix == 3) {
				senso = JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol;
			}
			if (prix == 4) {
				senso = JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol;
			}

			map.put("prix", senso);
			// The preference is looked up by the display name, not by the type used for the icon.
			int pref = SiteDatabase.getRestaurantPrefByNfr(nomSites[i]);
			map.put("preference", String.valueOf(R.drawable.carre_blanc_ico));

			if (pref == 0) {
				map.put("preference",
						String.valueOf(R.drawable.choix_petit_ico));
			}
			titles.add(map);
		}
		Log.d("JS", "TitleFrag2____create listitem ok");
		// Adds "prix" to R.id.prix; the layout must contain that view.
		ListAdapter adapter2 = new SimpleAdapter(getActivity(), titles,
				R.layout.affiche_item_entries, new String[] { "ico", "nom",
						"prix", "preference" }, new int[] { R.id.ico,
						R.id.nom, R.id.prix, R.id.preference });

		setListAdapter(adapter2);

		Log.d("JS", "TitleFrag2____adapter ok_");
		category = c;
		JsGuideV.quartierId = c;
	}

	/**
	 * Lists restaurants near JsGuideV.currentLat/currentLng for choice c, with 200 passed as the
	 * distance argument. Unlike the per-category methods, it leaves category and quartierId
	 * unchanged.
	 */
	public void populateRestProxy(final int c) {
		Log.d("JS", "populateTitlesRestProxi______" + c);

		String[] nomSites = SiteDatabase.getRestaurantsNearChoice(c,
				JsGuideV.currentLat, JsGuideV.currentLng, 200);

		final int prixsize = nomSites.length;
		Log.d("JS", "TitleFragRest____getRestChoice__" + prixsize);

		Log.d("JS", "TitleFragRest____getRestChoice_clear_");

		TitlesFragmentTour.titles = Arrays.asList(nomSites);
		Log.d("JS", "TitleFragRest____getRestChoice__" + TitlesFragmentTour.titles);
		final List<HashMap<String, String>> titles = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < prixsize; i++) {
			Resources res = getResources();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("nom", nomSites[i]);

			final String nop = SiteDatabase.getRestaurantTypeByNfr(nomSites[i]);

			int idres = res.getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex]+nop + "_ico", "drawable",
					"com.js.guide.venice2");
			map.put("ico", String.valueOf(idres));

			int prix = SiteDatabase.getRestaurantPrixByNfr(nomSites[i]);
			// Same price-to-symbol mapping as in populateTitlesRest.
			String senso = "\u20ac";
			if (prix == 1) {
				senso = JsGuideV.currencySymbol;
			}
			if (prix == 2) {
				senso = JsGuideV.currencySymbol + JsGuideV.currencySymbol;
			}
			if (prix == 3) {
				senso = JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol;
			}
			if (prix == 4) {
				senso = JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol + JsGuideV.currencySymbol;
			}

			map.put("prix", senso);
			int pref = SiteDatabase.getRestaurantPrefByNfr(nomSites[i]);
			map.put("preference", String.valueOf(R.drawable.carre_blanc_ico));

			if (pref == 0) {
				map.put("preference",
						String.valueOf(R.drawable.choix_petit_ico));
			}
			titles.add(map);
		}
		Log.d("JS", "TitleFrag2____create listitem ok");
		// Uses the same four-column layout as the per-category restaurant list.
		ListAdapter adapter2 = new SimpleAdapter(getActivity(), titles,
				R.layout.affiche_item_entries, new String[] { "ico", "nom",
						"prix", "preference" }, new int[] { R.id.ico,
						R.id.nom, R.id.prix, R.id.preference });

		setListAdapter(adapter2);
		Log.d("JS", "TitleFrag2____adapter ok_");
	}

	/**
	 * The argument c is only logged; the stops come from JsGuideV.tourId. Each stop id is turned
	 * into a name, then a nop, and the nop gives the icon, a frequency marker and the preference.
	 */
	public void populateTourNodes(final int c) {
		Log.d("JS", "populateTitlesTourNodes______" + c + "__" + JsGuideV.type
				+ "__" + JsGuideV.choice + "_" + JsGuideV.step + "_" + JsGuideV.siteId
				+ "_" + JsGuideV.tourId + "_");

		String[] nomSites = SiteDatabase.getTourNodes(JsGuideV.tourId);

		final int prixsize = nomSites.length;
		Log.d("JS", "TitleFragToursNodes____getEntry__"
				+ Arrays.toString(nomSites));

		final List<HashMap<String, String>> titles = new ArrayList<HashMap<String, String>>();
		Log.d("JS", "populateTitlesTourNodes______" + JsGuideV.tourId);

		for (int i = 0; i < prixsize; i++) {
			Resources res = getResources();
			HashMap<String, String> map = new HashMap<String, String>();
			Log.d("JS", "populateTitlesTourNodes__getNfrById init____"
					+ JsGuideV.tourId);
			// The raw name kept here, not the normalized display text, is used for the later
			// lookups, so the database keys still match.
			String nfr = SiteDatabase.getSiteNfrById(nomSites[i]);
			// NFD splits each accented letter into a base letter and a combining mark, then every
			// \x92 character is replaced with an apostrophe.
			map.put("nom", Normalizer
					.normalize(
							SiteDatabase.getSiteNfrById(nomSites[i]),
							Normalizer.Form.NFD)
					.replaceAll(
							"\\x92",
							"'"));

			final String nop = SiteDatabase.getSiteNopByNfr(nfr);

			String prefix = JsGuideV.cityPrefixes[JsGuideV.cityIndex]+nop + "_ico" ;
			int idres = res.getIdentifier(prefix,
					"drawable", "com.js.guide.venice2");
			
			map.put("ico", String.valueOf(idres));

			Log.d("JS", "populateTitlesTourNodes__getFreqByNfr init____"
					+ nomSites[i]);

			// freq 1, 2 and 3 select green, orange and red node markers; any other value keeps the
			// white square. For example freq 2 gives marker_node_orange.
			int freq = SiteDatabase.getSiteFreqByNfr(nfr);
			map.put("freq",
					String.valueOf(R.drawable.carre_blanc_ico));
			

			if (freq == 1) {
				map.put("freq", String.valueOf(R.drawable.marker_node_green));
			}
			if (freq == 2) {
				map.put("freq", String.valueOf(R.drawable.marker_node_orange));
			}
			if (freq == 3) {
				map.put("freq",
						String.valueOf(R.drawable.marker_node_red));
			}
			int pref = SiteDatabase.getSitePrefByNop(nop);

			map.put("preference", String.valueOf(R.drawable.carre_blanc_ico));
			if (pref == 0) {
				map.put("preference",
						String.valueOf(R.drawable.choix_petit_ico));
			}

			titles.add(map);
		}

		Log.d("JS", "TitleFrag2____create listitem ok");
		// Uses the sites layout, which has R.id.freq instead of R.id.prix.
		ListAdapter adapter2 = new SimpleAdapter(getActivity(), titles,
				R.layout.affiche_item_entries_sites, new String[] { "ico",
						"nom", "freq", "preference" }, new int[] { R.id.ico,
						R.id.nom, R.id.freq, R.id.preference });

		setListAdapter(adapter2);
		Log.d("JS", "TitleFrag2____adapter ok_");

	}

	/**
	 * Reads three columns for the same choice (names, ids, comments) and pairs them by index, so
	 * entry i of each must be the same tour. When tourErrorFlag is 1 it resets the globals to tour
	 * 1 with choice 1, opens LesToursChoix and returns without setting an adapter.
	 */
	public void populateTours(final int choix) {

		Log.d("JS", "populateTitlesTours______" + choix);

		String[] nomSites1 = SiteDatabase.getEntriesByColumn(choix, "nfr");
		String[] idTours = SiteDatabase.getEntriesByColumn(choix, "id");
		String[] infoTours = SiteDatabase.getEntriesByColumn(choix, "comment");

		Log.d("JS", "TitleFragTours___populateTitlesTours_1_" + JsGuideV.tourErrorFlag);

		if (JsGuideV.tourErrorFlag == 1) {
			JsGuideV.tourId = 1;
			Log.d("JS", "TitleFrag2____populateTitlesTours error 1");

			JsGuideV.type = 3;
			JsGuideV.choice = 1;
			JsGuideV.step = 0;
			JsGuideV.tourErrorFlag = 0;

			Intent intentTour2 = new Intent(getActivity(), LesToursChoix.class);
			startActivity(intentTour2);
			return;
		}

		// The loop follows the name count; idTours[i] and infoTours[i] assume the other columns
		// are at least as long.
		final int prixsize = nomSites1.length;

		Log.d("JS", "TitleFragTours____getEntry__" + JsGuideV.tourErrorFlag);
		// Both globals point to the same list object.
		JsGuideV.allSitesList = TitlesFragmentTour.titles = Arrays.asList(nomSites1);

		final List<HashMap<String, String>> titles = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < prixsize; i++) {
			Resources res = getResources();
			HashMap<String, String> map = new HashMap<String, String>();
			// Replaced at once by the normalized text on the next put.
			map.put("nom", nomSites1[i]);

			map.put("nom", Normalizer.normalize(nomSites1[i],
					Normalizer.Form.NFD).replaceAll(
					"\\x92",
					"'"));

			String naturl = SiteDatabase
					.getTourNopByNtour(nomSites1[i]);

			// Tour icons use a fixed "t" prefix instead of the city prefix, so nop "5" gives
			// "t5_ico".
			int idres = res.getIdentifier("t" + naturl + "_ico",
					"drawable", "com.js.guide.venice2");
			map.put("ico", String.valueOf(idres));

			String info = infoTours[i];

			map.put("subtitle", info);

			// Field 14 of the tour record is parsed as an int; both parseInt calls throw
			// NumberFormatException on text that is not a number.
			int pref = Integer.parseInt(SiteDatabase.getNopTourField(
					Integer.parseInt(idTours[i]), 14));
			map.put("preference", String.valueOf(R.drawable.carre_blanc_ico));
			if (pref == 0) {
				map.put("preference",
						String.valueOf(R.drawable.choix_petit_ico));
			}

			titles.add(map);

		}

		Log.d("JS", "TitleFrag2____create listitem ok");

		ListAdapter adapter3 = new SimpleAdapter(getActivity(), titles,
				R.layout.affiche_item_tours, new String[] { "ico", "nom",
						"subtitle", "preference" }, new int[] { R.id.ico,
						R.id.nom, R.id.subtitle, R.id.preference });

		setListAdapter(adapter3);

		Log.d("JS", "TitleFrag2____adapter ok_");
		// Step 1 marks the tour list as shown; onActivityCreated adds the reverse-on-long-click
		// handler only while step is 1 or less.
		JsGuideV.step = 1;
	}

	/**
	 * Checks row pos only in dual-pane mode, but always notifies the listener with the current
	 * category.
	 */
	public void selectPosition(int pos) {
		Log.d("JS", "TitleFragTours___selectPosition_" + dualPane);
		if (dualPane) {
			ListView list = getListView();
			list.setPressed(true);
			list.setItemChecked(pos, true);
		}
		listener.onTitleChosen(category, pos);
	}

	/**
	 * The order matters: state and databases come before any SiteDatabase lookup, tabs are added
	 * before the saved tab is restored, and the list is filled before the ListView is set up.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		PreferencesStore mDbHelper = new PreferencesStore(
				MyApplication.getAppContext());

		// State 5 saves the navigation state, any other loads it. The databases must be opened
		// before the first SiteDatabase query below, including the lookups that build the tabs.
		if (JsGuideV.stateFlag == 5) {
			mDbHelper.saveState();
		} else
			mDbHelper.loadState();

		SiteDatabase.openAllDatabases();

		try {
			// A failure while styling the action bar is printed and skipped so setup goes on.
			ActionBar actionBar = getActivity().getActionBar();
			actionBar.setDisplayUseLogoEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);

			actionBar.setIcon(R.drawable.logo);
			ColorDrawable oColorDrawable = new ColorDrawable(
					Color.parseColor("#ffeeb7"));
			actionBar.setBackgroundDrawable(oColorDrawable);

			actionBar.setTitle(getString(R.string.app_name) + " - Guide");
			actionBar.setDisplayShowTitleEnabled(true);
		} catch (Exception e) {

			e.printStackTrace();
		}

		// Any section other than 3 is forced into the tours list (selection 4, step 0, tourState
		// 0), so after this block JsGuideV.type is always 3.
		if (JsGuideV.type != 3) {

			Log.d("JS", "TFT_____init_bug" + JsGuideV.type + "__" + JsGuideV.choice
					+ "_" + JsGuideV.step + "_" + JsGuideV.siteId + "_" + JsGuideV.tourId
					+ "_");

			JsGuideV.type = 3;
			JsGuideV.step = 0;

			JsGuideV.choice = 4;
			JsGuideV.tourState = 0;

		}

		Log.d("JS", "TFTour_____init_" + JsGuideV.type + "__" + JsGuideV.choice + "_"
				+ JsGuideV.step + "_" + JsGuideV.siteId + "_" + JsGuideV.tourId + "_");

		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);

		// Tab mode is set before any tab is added. Adding the first tab selects it, which calls
		// onTabSelected on this fragment while setup is still running.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		setHasOptionsMenu(true);

		choice = JsGuideV.choice;

		Log.d("JS", "TF___init_____xxxx_______" + JsGuideV.type);

		// One tab per category name except the last entry; five names give four tabs.
		if (JsGuideV.type == 1) {
			String[] TabsName = SiteDatabase.getCategories("sites");

			for (int i = 0; i < (TabsName.length - 1); i++) {

				Log.d("JS", "TF_initDirectory___boucle__" + i + "___"
						+ TabsName.length);
				actionBar.addTab(actionBar.newTab().setText(TabsName[i])
						.setTabListener(this));
				Log.d("JS", "TF_initDirectory____fin____" + i + "______"
						+ TabsName[i]);
			}

			JsGuideV.quartierId = category;

		}

		if (JsGuideV.type == 3) {

			category = 0;

			Log.d("JS", "TF___les parcours__in _" + JsGuideV.type + "__"
					+ JsGuideV.choice + "_" + JsGuideV.step + "_" + JsGuideV.siteId + "_"
					+ JsGuideV.tourId + "_");

			if (JsGuideV.step == 0) {

				// Choices 1 to 5 pick a label; any other value leaves toASC null, and the
				// concatenation then shows the text "null".
				String toASC = null;

				switch (JsGuideV.choice) {
				case 1:
					toASC = getString(R.string.very_short);
					break;
				case 2:
					toASC = getString(R.string.short_stay);
					break;
				case 3:
					toASC = getString(R.string.medium);
					break;
				case 4:
					toASC = getString(R.string.long_stay);
					break;
				case 5:
					toASC = getString(R.string.preferred);
					break;

				}
				actionBar.addTab(actionBar
						.newTab()
						.setText(getString(R.string.parcours_choix) + " " + toASC)
						.setTabListener(this));
			}

			else {
				Log.d("JS", "TFT___1" + JsGuideV.tourId);
				String naturl = SiteDatabase.getTourNtourById(JsGuideV.tourId);
				// On the error flag the globals go back to the tour list for choice 4 at step 0,
				// JsGuideV is started again, and return skips the rest of setup.
				if (JsGuideV.tourErrorFlag == 1) {
					Log.d("JS", "TitleFrag2____populateTitlesTours error 1");

					JsGuideV.type = 3;

					JsGuideV.choice = 4;
					JsGuideV.step = 0;
					JsGuideV.tourErrorFlag = 0;

					Intent intentTour2 = new Intent(getActivity(),
							JsGuideV.class);
					startActivity(intentTour2);
					return;
				}

				naturl = Normalizer
						.normalize(naturl, Normalizer.Form.NFD)
						.replaceAll(
								"\\x92",
								"'");

				actionBar.addTab(actionBar
						.newTab()
						.setText(getString(R.string.tour_number) + naturl)
						.setTabListener(this));
			}
		}

		if (JsGuideV.type == 2) {

			// Choice 0 or 1 gives category tabs; choice 2 or more gives the single
			// nearby-restaurants tab.
			if (JsGuideV.choice <= 1) {
				String[] TabsName = SiteDatabase.getCategories("restaus");

				for (int i = 0; i < (TabsName.length - 1); i++) {

					Log.d("JS", "TF_initDirectory___boucle__" + i + "___"
							+ TabsName.length);
					actionBar.addTab(actionBar.newTab().setText(TabsName[i])
							.setTabListener(this));
					Log.d("JS", "TF_initDirectory____fin____" + i + "______"
							+ TabsName[i]);
				}

			}

			if (JsGuideV.choice >= 2) {
				actionBar.addTab(actionBar
						.newTab()
						.setText(
								"Sites de restauration \ufffd proximit\ufffd")
						.setTabListener(this));
			}

		}
		// Restores the tab and the row saved by onSaveInstanceState; selectTab also calls
		// onTabSelected.
		if (savedInstanceState != null) {
			category = savedInstanceState.getInt("category");

			listPosition = savedInstanceState.getInt("listPosition");
			actionBar.selectTab(actionBar.getTabAt(category));
		}

		// The map shows the city district image with a category label on top; category 2 uses
		// "category_text_2", which has no city prefix.
		if (JsGuideV.type == 1) {

			JsGuideV.quartierId = category;
			ImageView myImageView = getActivity().findViewById(
					R.id.map);
			Resources res = getResources();

			int idres = res.getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex] +"map_sestieri",
					"drawable", getActivity().getPackageName());
			int idres2 = res.getIdentifier("category_text_" + category,
					"drawable", getActivity().getPackageName());
			Drawable myDrawable = res.getDrawable(idres);
			Drawable myDrawable2 = res.getDrawable(idres2);
			Drawable[] layers = new Drawable[3];
			layers[0] = myDrawable;
			layers[1] = myDrawable2;

			LayerDrawable layerDrawable = new LayerDrawable(layers);

			myImageView.setImageDrawable(layerDrawable);

			populateTitles(category, choice);

		}

		if (JsGuideV.type == 2) {

			if (JsGuideV.choice <= 1) {
				JsGuideV.quartierId = category;
				ImageView myImageView = getActivity().findViewById(
						R.id.map);

				Resources res = getResources();

				int idres = res.getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex] +"map_sestieri",
						"drawable", getActivity().getPackageName());
				int idres2 = res.getIdentifier("category_text_" + category,
						"drawable", getActivity().getPackageName());
				Drawable myDrawable = res.getDrawable(idres);
				Drawable myDrawable2 = res.getDrawable(idres2);
				Drawable[] layers = new Drawable[2];
				layers[0] = myDrawable;
				layers[1] = myDrawable2;
				LayerDrawable layerDrawable = new LayerDrawable(layers);
				myImageView.setImageDrawable(layerDrawable);

				populateTitlesRest(category, choice);
			}

			// Nearby mode shows a single map with no overlay and passes JsGuideV.choice as the
			// choice for populateRestProxy.
			if (JsGuideV.choice >= 2) {
				ImageView myImageView = getActivity().findViewById(
						R.id.map);

				Resources res = getResources();
				int idres = res.getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex] +"map_sestiere_click",
						"drawable", getActivity().getPackageName());
				Drawable myDrawable = res.getDrawable(idres);
				myImageView.setImageDrawable(myDrawable);

				Log.d("JS", "TF_init____view___choix>=1_____" + category);
				populateRestProxy(JsGuideV.choice);

			}

		}

		if (JsGuideV.type == 3) {

			Log.d("JS", "TF_init____listTours____" + JsGuideV.type + "__"
					+ JsGuideV.choice + "_" + JsGuideV.step + "_" + JsGuideV.siteId + "_"
					+ JsGuideV.tourId + "_");

			// The tour list map is chosen by length; choice 4 loads prefix + "map_tours_all_4".
			if (JsGuideV.step == 0) {

				ImageView myImageView = getActivity().findViewById(
						R.id.map);

				Resources res = getResources();
				int idres = res.getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex] +"map_tours_all_"
						+ JsGuideV.choice, "drawable", getActivity()
						.getPackageName());
				Drawable myDrawable = res.getDrawable(idres);
				Drawable[] layers = new Drawable[1];
				layers[0] = myDrawable;
				LayerDrawable layerDrawable = new LayerDrawable(layers);

				myImageView.setImageDrawable(layerDrawable);

				populateTours(choice);

			}

			else {
				ImageView myImageView = getActivity().findViewById(
						R.id.map);
				Resources res = getResources();
				
				int idres = res.getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex] +"map_tours", "drawable",
						getActivity().getPackageName());

				int idres3 = res.getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex] +"n"
						+ JsGuideV.tourId, "drawable", getActivity().getPackageName());
				Drawable myDrawable = res.getDrawable(idres);
				Drawable myDrawable3 = res.getDrawable(idres3);

				Drawable[] layers = new Drawable[2];
				layers[0] = myDrawable;
				layers[1] = myDrawable3;
				LayerDrawable layerDrawable = new LayerDrawable(layers);

				myImageView.setImageDrawable(layerDrawable);
				populateTourNodes(LesTours.selectedTourId);
				Log.d("JS", "TF_init____listTours__0__");

			}
		}

		ListView listView = getListView();
		listView.setFocusable(false);

		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		Configuration conf = getResources().getConfiguration();
		// In landscape, row 0 is selected at once, so the listener is called during setup.
		if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE)
			selectPosition(0);

		listView.setCacheColorHint(Color.WHITE);
		listView.setBackgroundColor(Color.WHITE);

		Log.d("JS", "TF_init3____view____ok____");

		if (JsGuideV.type == 3) {

			// Long-click reverses a tour only while the tour list (step 0 or 1) is shown.
			if (JsGuideV.step <= 1) {

				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

				Log.d("JS", "TF_init4____mdual________");

				listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> adapterView,
							View view, int pos, long id) {

						// The ids are read again at click time for the current choice; pos indexes
						// them, so their order and count must match the rows built by
						// populateTours.
						String[] TourIds = SiteDatabase
								.getToursIdByChoice(JsGuideV.choice);

						Log.d("JS", "TFT_onItemLongClick__" + pos + "__"
								+ JsGuideV.choice + "__" + TourIds.length);

						String preferid = TourIds[pos];

						// Only tour 13 can be reversed
						if (preferid.equals("13")) {

							Toast.makeText(getActivity(),
									"Inversion du sens du parcours",
									Toast.LENGTH_LONG).show();
							int tourId = Integer.parseInt(preferid);

							String tourScore = SiteDatabase
									.getNopTourField(tourId, 23);

							String[] testTour = SiteDatabase.getTourNodes(tourId);
							// Arrays.asList is backed by testTour, so reversing the list reverses
							// the array in place; nodes [4, 9, 2] are stored as "2,9,4".
							Collections.reverse(Arrays.asList(testTour));

							// Field 23 is written back unchanged with the new node order; the
							// chooser activity is then started again.
							SiteDatabase.updateTour(preferid,
									String.join(",", testTour), tourScore);

							Intent intentTour2 = new Intent(getActivity(),
									LesToursChoix.class);
							startActivity(intentTour2);

						}

						return true;
					}
				});

			}
		}

		// A view holds only one long-click listener, so in dual-pane mode this drag handler
		// replaces the tour-reverse handler.
		if (dualPane) {

			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			Log.d("JS", "TF_init4____mdual________");

			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView,
						View view, int pos, long id) {

					// The clip text is "category||pos"; category 1 and row 5 give "1||5".
					ClipData clipData = ClipData.newPlainText(((TextView) view)
							.getText(),
							String.format("%d||%d", category, pos));

					view.startDrag(clipData, new TitleDragShadow(view), null, 0);

					return true;
				}
			});
		}

		if (dualPane) {
			// Restores the saved row highlight and tells the listener again.
			selectPosition(listPosition);
		}

		Log.d("JS", "TF_init5____mdual________" + dualPane);
		Log.d("JS", "TF_init6____mdual________");

		ViewTreeObserver vto = getListView().getViewTreeObserver();

		Log.d("JS", "TF_init7____mdual________");

		// The same field instance must be used so that onDestroyView can remove it.
		vto.addOnGlobalLayoutListener(layoutListener);

		Log.d("JS", "TF_init8____mdual________");

	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		try {

			// A host that does not implement the interface fails here, at attach time, rather than
			// later at the first click.
			listener = (TitleSelectionListener) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnItemSelectedListener");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		ViewTreeObserver obs = getListView().getViewTreeObserver();
		// Unregisters the instance added in onActivityCreated.
		obs.removeGlobalOnLayoutListener(layoutListener);
	}

	/**
	 * Empty callback; kept as a field so it can be added and removed as the same object.
	 */
	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
		}
	};

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.d("JS", "TitleFragTours____on click_");

		// The listener is notified before the position is saved, so listPosition still holds the
		// old row during the callback.
		listener.onTitleChosen(category, position);
		listPosition = position;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys must match those read back in onActivityCreated.
		outState.putInt("listPosition", listPosition);
		outState.putInt("category", category);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		Log.d("JS", "TFT_onTabSelected_to_populateTitles_" + JsGuideV.type + "__"
				+ JsGuideV.choice + "_" + JsGuideV.step + "_" + JsGuideV.siteId + "_"
				+ JsGuideV.tourId + "_");

		// The refill targets the fragment registered as R.id.titles_frag, which need not be this
		// instance. The cast fails if another fragment type is there.
		TitlesFragmentTour titles = (TitlesFragmentTour) getFragmentManager()
				.findFragmentById(R.id.titles_frag);
		if (dualPane) {
			titles.selectPosition(0);
		}

		if (JsGuideV.type == 1) {

			ImageView myImageView = getActivity().findViewById(
					R.id.map);

			Resources res = getResources();

			int idres = res.getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex] +"map_sestieri",
					"drawable", getActivity().getPackageName());

			Log.d("JS", "TF_onTabSelected_to_populateTitles_"
					+ tab.getPosition());
			// The tab position is used as the category; tab 3 loads "category_text_3".
			int idres2 = res.getIdentifier("category_text_" + tab.getPosition(),
					"drawable", getActivity().getPackageName());

			Log.d("JS", "TF_onTabSelected_to_populateTitles_"
					+ tab.getPosition());

			Drawable myDrawable = res.getDrawable(idres);
			Drawable myDrawable2 = res.getDrawable(idres2);

			Drawable[] layers = new Drawable[2];
			layers[0] = myDrawable;
			layers[1] = myDrawable2;

			LayerDrawable layerDrawable = new LayerDrawable(layers);

			myImageView.setImageDrawable(layerDrawable);

			titles.populateTitles(tab.getPosition(), choice);
		}

		if (JsGuideV.type == 2) {

			ImageView myImageView = getActivity().findViewById(
					R.id.map);

			Resources res = getResources();

			// Each restaurant tab has its own map image, prefix + "map_sestiere_" + position.
			int idres = res.getIdentifier(JsGuideV.cityPrefixes[JsGuideV.cityIndex] +"map_sestiere_"
					+ tab.getPosition(), "drawable", getActivity()
					.getPackageName());

			Drawable myDrawable = res.getDrawable(idres);

			myImageView.setImageDrawable(myDrawable);

			titles.populateTitlesRest(tab.getPosition(), choice);

		}

		if (JsGuideV.type == 3) {
			if (JsGuideV.step == 3) {

				Log.d("JS", "TF_onTabSelected_to_populateTitlesToursNodes_JSetape="+ JsGuideV.step);
				// Step goes to 4 before filling the list, so selecting the tab again does not
				// reload the stops. tourId is copied first because populateTourNodes reads
				// JsGuideV.tourId.
				JsGuideV.step = 4;
				JsGuideV.tourId = LesTours.selectedTourId;
				titles.populateTourNodes(LesTours.selectedTourId);
			}

			if (JsGuideV.step == 1) {

				Log.d("JS", "TF_onTabSelected_to_populateTitlesTours___etape=1");
			}

		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Builds the drag shadow from the theme's dragHighlight drawable drawn under the dragged row.
	 */
	private class TitleDragShadow extends View.DragShadowBuilder {
		private Drawable highlight;

		public TitleDragShadow(View view) {
			super(view);
			Context context = view.getContext();
			TypedArray array = context.obtainStyledAttributes(R.styleable.ThemeAttrs);
			highlight = array.getDrawable(R.styleable.ThemeAttrs_dragHighlight);
			highlight.setCallback(view);
			// The bounds come from the view size when the drag starts and are not updated later.
			highlight.setBounds(0, 0, view.getWidth(), view.getHeight());
			// Recycled only after the drawable has been read, since the TypedArray cannot be used
			// after recycle.
			array.recycle();
		}

		@Override
		public void onDrawShadow(Canvas canvas) {
			super.onDrawShadow(canvas);
			// The highlight is drawn first so the row view is painted on top of it.
			highlight.draw(canvas);
			getView().draw(canvas);
		}
	}

}
