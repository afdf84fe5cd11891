/*
 * Builds the main menu: populateTitles fills a fixed list of ten rows from string resources and
 * JsGuideV values, each row carrying an icon, a title and a description. Row order runs
 * title_sites, title_extras, title_parcours, title_map, title_restaus, title_shops,
 * title_app_settings, title_support_us, an empty separator and title_pub_jsguide. A click passes
 * only the row position to the activity's OnSiteSelectedListener, so the activity decides what
 * each index 0 to 9 means and this order must stay in step with it. The tab callbacks do nothing
 * beyond logging.
 */
package com.js.guide.venice2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SitesListFragment extends ListFragment implements
		ActionBar.TabListener {
	/**
	 * Stays 0 in this class; saved beside the position in onSaveInstanceState.
	 */
	private int category = 0;
	private int position = 0;
	/**
	 * While false, selectPosition skips marking the row.
	 */
	private boolean choiceEnabled = false;
	/**
	 * Appended to the first row's description; set only inside populateTitles.
	 */
	private String footnote = "";

	private int imageId = 1;
	private Resources resources;

	public interface OnSiteSelectedListener {
		void onSiteSelected(int site_id);
	}

	OnSiteSelectedListener listener;

	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		public void onGlobalLayout() {

		}
	};

	/**
	 * Set the list items for this fragment in the main menu
	 */
	public void populateTitles() {
		Log.d("JS", "TF1____populateTitles_");
		final List<Map<String, String>> menuItems = new ArrayList<Map<String, String>>();
		HashMap<String, String> map;

		// The footnote is the clipboard_trans string, added for any language other than en, it and
		// fr, and also for it when cityIndex is 4.
		if (!(JsGuideV.languageCode.equals("en")) && !(JsGuideV.languageCode.equals("it"))
				&& !(JsGuideV.languageCode.equals("fr"))) {
			footnote = getString(R.string.clipboard_trans);
		}

		if ((JsGuideV.languageCode.equals("it")) && JsGuideV.cityIndex == 4) {
			footnote = getString(R.string.clipboard_trans);
		}

		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_sites));
		// districtCounts[cityIndex] holds the district count at [0], sites at [1] and tours at
		// [2]; with 6 and 120 the text reads subtitle " (6 " districts ", 120 " sites ")", using
		// the translated words, plus any footnote.
		map.put("description",
				getString(R.string.subtitle_sites) + " ("
						+ JsGuideV.districtCounts[JsGuideV.cityIndex][0]
						+ " "
						+ getString(R.string.districts)
						+ ", "
						+ JsGuideV.districtCounts[JsGuideV.cityIndex][1]
						+ " "
						+ getString(R.string.sites)
						+ ")"+footnote);
		resources = this.getResources();
		// Image ids are stored as strings; SimpleAdapter parses a numeric string and sets it as
		// the ImageView's resource. getIdentifier returns 0 if the city-prefixed icon is missing.
		imageId = resources
				.getIdentifier(
						JsGuideV.cityPrefixes[JsGuideV.cityIndex]
						+ "monuments_tous_ico", "drawable",
						"com.js.guide.venice2");
		map.put("img", String.valueOf(imageId));
		menuItems.add(map);

		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_extras));
		map.put("description", getString(R.string.subtitle_extras));
		map.put("img", String.valueOf(R.drawable.ic_extra_ico));

		menuItems.add(map);

		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_parcours));
		map.put("description",
				getString(R.string.subtitle_parcours) + " ("
						+ JsGuideV.districtCounts[JsGuideV.cityIndex][2]
						+ " "
						+ getString(R.string.tours) + ")");
		map.put("img", String.valueOf(R.drawable.ic_parcours_ico));

		menuItems.add(map);

		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_map));
		map.put("description", getString(R.string.subtitle_map));
		map.put("img", String.valueOf(R.drawable.map70_ico));

		menuItems.add(map);

		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_restaus));
		map.put("description", getString(R.string.subtitle_restaus));
		map.put("img", String.valueOf(R.drawable.restaus_ico));

		menuItems.add(map);

		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_shops));
		map.put("description", getString(R.string.subtitle_shops));
		map.put("img", String.valueOf(R.drawable.shopping_ico));

		menuItems.add(map);

		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_app_settings));
		// appLevel picks the text after version_inuse: 3 adds version_plus, 2 adds
		// version_plus_offerte and give5stars, 1 adds version_trial_1day_city, 0 adds version_free
		// plus promoMessage on a new line when configPrice is 10; any other level gets a single
		// space.
		switch (JsGuideV.appLevel) {
		case 3:
			map.put(
					"description",
					getString(R.string.version_inuse)
							+ " "
							+ getString(R.string.version_plus));
			break;
		case 2:
			map.put(
					"description",
					getString(R.string.version_inuse)
							+ " "
							+ getString(R.string.version_plus_offerte) + " "+getString(R.string.give5stars));
			break;
		case 1:
			map.put(
					"description",
					getString(R.string.version_inuse)
							+ " "
							+ getString(R.string.version_trial_1day_city));
			break;
		case 0:
			if (JsGuideV.configPrice == 10) {
				map.put("description", getString(R.string.version_inuse)
						+ " " + getString(R.string.version_free)
						+ "\n" + JsGuideV.promoMessage);
			} else {
				map.put("description", getString(R.string.version_inuse)
						+ " " + getString(R.string.version_free));
			}
			break;

		default:

			map.put("description", " ");
			break;
		}
		map.put("img", String.valueOf(R.drawable.ic_settings_ico));
		menuItems.add(map);

		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_support_us));
		// A deviceIdPrefix of "0" gives the plain subtitle; any other value is appended as "
		// (Plus: value)".
		if ((JsGuideV.deviceIdPrefix.equals("0"))) {
			map.put("description", getString(R.string.subtitle_support_us));
		} else {
			map.put("description",
					getString(R.string.subtitle_support_us) + " (Plus: "
							+ JsGuideV.deviceIdPrefix + ")");
		}
		map.put("img", String.valueOf(R.drawable.ic_atlas_ico));
		menuItems.add(map);

		// Separator row with empty title and description; it still takes a position, which puts
		// the last row at index 9.
		map = new HashMap<String, String>();
		map.put("titre", "");
		map.put("description", "");
		resources = this.getResources();
		imageId = resources.getIdentifier("ic_selfy_ico", "drawable",
				"com.js.guide.venice2");
		map.put("img", String.valueOf(R.drawable.ic_separateur_ico));
		menuItems.add(map);

		map = new HashMap<String, String>();
		map.put("titre", getString(R.string.title_pub_jsguide));
		map.put("description", getString(R.string.subtitle_pub_jsguide));

		resources = this.getResources();
		imageId = resources.getIdentifier("ic_selfy_ico", "drawable",
				"com.js.guide.venice2");
		map.put("img", String.valueOf(imageId));
		menuItems.add(map);

		// Keys map in order to the img, titre and description views of the affichageitem layout.
		final String[] from = new String[] { "img", "titre", "description" };
		final int[] to = new int[] { R.id.img, R.id.titre, R.id.description };
		final SimpleAdapter mSchedule = new SimpleAdapter(getActivity(),
				menuItems, R.layout.affichageitem, from, to);
		setListAdapter(mSchedule);

		Log.d("JS", "TF1____populateTitles_end");
	}

	/**
	 * Checks and presses the row only when choiceEnabled is set, but always notifies the listener
	 * with the index.
	 */
	public void selectPosition(final int index) {
		Log.d("JS", "TitleFragTours___selectPosition_" + choiceEnabled);
		if (choiceEnabled) {
			final ListView listView = getListView();
			listView.setPressed(true);
			listView.setItemChecked(index, true);
		}
		listener.onSiteSelected(index);
	}


	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("JS", "TF1_____init_" + JsGuideV.type + "__" + JsGuideV.choice + "_"
				+ JsGuideV.step + "_" + JsGuideV.siteId + "_" + JsGuideV.tourId + "_");

		// Reset before the menu is built.
		JsGuideV.tourFragmentShown = 0;
		// Runs after super.onActivityCreated because it needs getString, getResources and the
		// activity for the adapter.
		populateTitles();

		final ListView listView = getListView();
		listView.setFocusable(false);
		// Single choice mode lets setItemChecked in selectPosition highlight one row at a time.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setCacheColorHint(Color.WHITE);
		listView.setBackgroundColor(Color.WHITE);

		Log.d("JS", "TF_init3____view____ok____");
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

		try {
			// Fails with a ClassCastException naming the activity if it does not implement
			// OnSiteSelectedListener.
			listener = (OnSiteSelectedListener) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnItemSelectedListener");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		final ListView lv = getListView();
		lv.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
	}

	/**
	 * On select any item
	 */

	@Override
	public void onListItemClick(final ListView l, final View v,
			final int position, final long id) {
		Log.d("JS", "TF1____on click_");

		// Reports the raw row position, 0 for the sites row up to 9 for the last, then keeps it
		// for onSaveInstanceState.
		listener.onSiteSelected(position);
		this.position = position;

	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Same keys as FavoritesListFragment uses.
		outState.putInt("listPosition", position);
		outState.putInt("category", category);
	}

	@Override
	public void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction ft) {
		Log.d("JS", "TFT1_onTabSelected___" + JsGuideV.type + "__" + JsGuideV.choice
				+ "_" + JsGuideV.step + "_" + JsGuideV.siteId + "_" + JsGuideV.tourId
				+ "_");

	}

	@Override
	public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
	}

}
