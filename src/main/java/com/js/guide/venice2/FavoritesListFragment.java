/*
 * Shows the stored favorites as a checkable list in a tab and reports each chosen row to the
 * hosting activity. populateFavorites reads every favorite entry from SiteDatabase into a
 * SimpleAdapter and records the tab in selectedTab and in JsGuideV.quartierId; onActivityCreated
 * runs it for the initial tab and sets up the list. Clicking a row writes its checked flag back to
 * SiteDatabase and forwards the tab and row index to the OnEntrySelectedListener that onAttach
 * takes from the activity, so the activity must implement that interface. onTabSelected swaps the
 * district map image and refills the fragment registered as titles_frag.
 */
package com.js.guide.venice2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.ClipData;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritesListFragment extends ListFragment implements
		ActionBar.TabListener {

	/**
	 * Static, so shared by every instance; onActivityCreated resets it to null.
	 */
	public static List<String> favoriteEntries;

	public interface OnEntrySelectedListener {
		void onEntrySelected(int selectedTab, int entryIndex);
	}

	/**
	 * Tab index sent with every selection; populateFavorites overwrites it with its category.
	 */
	private int selectedTab = 0;
	/**
	 * Last clicked row; saved under "listPosition" and reported by selectEntry in dual-pane mode.
	 */
	private int listPosition = 0;
	/**
	 * Copied from JsGuideV.choice in onActivityCreated and handed on to populateFavorites.
	 */
	private int choice = 3;

	private boolean dualPane = false;

	OnEntrySelectedListener listener;
	/**
	 * Keeps the list below the action bar: its top margin follows the bar's height and drops to 0
	 * while the bar is hidden. The cast requires the list to sit in a FrameLayout, and
	 * LayoutParams are re-applied only when the margin changes or the bar is hidden, since
	 * setLayoutParams requests a new layout.
	 */
	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			Log.d("JS", "TF___onGlobalLayout__________");
			final int height = getActivity().getActionBar().getHeight();

			final ListView lv = getListView();
			final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) lv.getLayoutParams();
			if (lp.topMargin != height) {
				lp.topMargin = height;
				lv.setLayoutParams(lp);
			}
			if (!getActivity().getActionBar().isShowing()) {
				lp.topMargin = 0;
				lv.setLayoutParams(lp);
			}
		}
	};

	/**
	 * Builds one row per favorite from SiteDatabase.getAllFavoriteNfrs, in that order;
	 * onListItemClick looks a row up again with SiteDatabase.getFavoriteNfrAt(position), so both
	 * calls must list favorites in the same order. With no favorites the adapter gets an empty
	 * list, and choix is only logged.
	 */
	public void populateFavorites(final int category, final int choix) {

		JsGuideV.quartierId = category;
		final int newQuartierId = category;
		Log.d("JS", "populateTitles______" + choix);

		String[] entries = SiteDatabase.getAllFavoriteNfrs();
		final int count = entries.length;

		Log.d("JS", "TitleFragFav2____getEntry__" + Arrays.toString(entries));

		final List<Map<String, String>> menuItems = new ArrayList<Map<String, String>>();

		Map map;

		for (int i = 0; i < count; i++) {
			map = new HashMap();
			// Each row map holds the single key "choice", which the adapter below binds to the
			// R.id.choice view.
			map.put("choice", entries[i]);

			Log.d("JS", "TitleFragfav2____fin create map");
			menuItems.add(map);
		}

		Log.d("JS", "TitleFrag2____create listitem ok");

		final String[] from = new String[] { "choice" };

		final int[] to = new int[] { R.id.choice };

		final SimpleAdapter mSchedule = new SimpleAdapter(getActivity(),
				menuItems, R.layout.affiche_item_entries_favorite, from, to);

		this.setListAdapter(mSchedule);

		Log.d("JS", "TitleFragfav2____adapter ok_");

		// From here on every selection reports this category as its tab.
		this.selectedTab = newQuartierId;

		JsGuideV.quartierId = newQuartierId;

	}

	/**
	 * Passes the current tab and the given row to the listener; the index is not range-checked
	 * here.
	 */
	public void selectEntry(final int index) {
		final ListView listView = getListView();
		Log.d("JS", "TitleFragfav____select pos_" + index);
		listener.onEntrySelected(selectedTab, index);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cleared on every (re)creation of the activity.
		FavoritesListFragment.favoriteEntries = null;

		Log.d("JS",
				"TF___les parcours__init_" + JsGuideV.type + "__" + JsGuideV.choice
						+ "_" + JsGuideV.step + "_" + JsGuideV.siteId + "_"
						+ JsGuideV.tourId + "_" + JsGuideV.quartierId);

		Log.d("JS", "TF___init_____dual?_______" + dualPane);

		setHasOptionsMenu(true);

		choice = JsGuideV.choice;

		Log.d("JS", "TF___init_____xxxx_______" + JsGuideV.type);

		Log.d("JS", "TF___init___populate_______" + JsGuideV.type);
		// Must follow super.onActivityCreated so getActivity and the list view exist; fills the
		// list for selectedTab, which is 0 on a fresh instance.
		populateFavorites(selectedTab, choice);

		Log.d("JS", "TF___end___populate_______" + JsGuideV.type);

		final ListView listView = getListView();
		Log.d("JS", "TF___getlistview__done_____" + JsGuideV.type);
		listView.setFocusable(false);

		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setCacheColorHint(Color.WHITE);
		listView.setBackgroundColor(Color.WHITE);
		Log.d("JS", "TF_init3____view____ok____");

		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		Log.d("JS", "TF_init4____mdual________");

		// Returning true consumes every long press, so no item click follows it; in dual-pane mode
		// the listener set below replaces this one.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				return true;
			}
		});
		if (dualPane) {

			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			Log.d("JS", "TF_init4____mdual________");

			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(final AdapterView<?> parent,
						final View view, final int position, final long id) {
					// Starts a drag whose text encodes tab and row as "tab||row", e.g. tab 1, row
					// 3 gives "1||3", labelled with the row's text; the cast requires each row
					// view to be a TextView.
					final ClipData clipData = ClipData.newPlainText(
							((TextView) view).getText(),
							String.format("%d||%d", selectedTab, position));
					view.startDrag(clipData, new View.DragShadowBuilder(view)
							, null, 0);
					return true;
				}
			});

		}

		// In dual-pane mode the last row, 0 on a fresh instance, is reported to the listener right
		// away.
		if (dualPane) {
			selectEntry(listPosition);
		}

		Log.d("JS", "TF_init5____mdual________" + dualPane);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Fails with a ClassCastException naming the activity if it does not implement
			// OnEntrySelectedListener.
			listener = (OnEntrySelectedListener) activity;
		} catch (ClassCastException e) {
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

	@Override
	public void onListItemClick(final ListView l, final View v, int position,
			final long id) {
		Log.d("JS", "TitleFragfav____on click_");

		// The listener hears of the click before the checked flag below is stored.
		listener.onEntrySelected(selectedTab, position);
		// Assumes the root of each row layout is a CheckedTextView.
		CheckedTextView t = (CheckedTextView) v;
		// A checked row stores flag 0 for its favorite and makes it the current site in
		// JsGuideV.siteId; an unchecked row stores flag 1 and leaves siteId as it was.
		if (t.isChecked()) {
			l.setItemChecked(position, true);
			t.setChecked(true);
			String nfr = SiteDatabase.getFavoriteNfrAt(position);
			SiteDatabase.setFavoriteChecked(nfr, 0);
			JsGuideV.siteId = SiteDatabase.getFavoriteIdByNfr(nfr);
		} else {
			l.setItemChecked(position, false);
			t.setChecked(false);
			String nfr = SiteDatabase.getFavoriteNfrAt(position);
			SiteDatabase.setFavoriteChecked(nfr, 1);
		}
		Log.d("JS", "TitleFragfav____Click pos_" + position);
		// Kept for onSaveInstanceState and then reported once more through selectEntry.
		listPosition = position;
		selectEntry(listPosition);

		super.onListItemClick(l, v, position, id);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		// Uses the same two keys as SitesListFragment.
		outState.putInt("listPosition", listPosition);
		outState.putInt("category", selectedTab);
	}

	@Override
	public void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction ft) {
		Log.d("JS",
				"TF_onTabSelected_to_populateTitles_" + JsGuideV.type + "__"
						+ JsGuideV.choice + "_" + JsGuideV.step + "_" + JsGuideV.siteId
						+ "_" + JsGuideV.tourId + "_");
		// Acts on the fragment registered as titles_frag, not on this, so that fragment must be a
		// FavoritesListFragment or the cast throws.
		final FavoritesListFragment fragmentById = (FavoritesListFragment) getFragmentManager()
				.findFragmentById(R.id.titles_frag);

		if (dualPane) {
			Log.d("JS", "TF_onTabSelected_to_populateTitles_dual");
			fragmentById.selectEntry(0);
			Log.d("JS",
					"TF_onTabSelected_to_populateTitles_" + tab.getPosition());
		}
		Log.d("JS", "TF_fav tab" + tab.getPosition() + "_____ " + choice);

		ImageView map = getActivity().findViewById(R.id.map);
		Resources resources = getResources();
		String prefix = JsGuideV.cityPrefixes[JsGuideV.cityIndex];
		// Builds the drawable name from the city prefix, "map_sestiere_" and the tab position;
		// with a prefix "x" and tab 2 it is "xmap_sestiere_2". getIdentifier returns 0 when no
		// such drawable exists, and getDrawable then throws.
		String map_id = String.format("%smap_sestiere_%s", prefix,
				tab.getPosition());
		int map_imgid = resources.getIdentifier(map_id, "drawable",
				getActivity().getPackageName());
		map.setImageDrawable(getResources().getDrawable(map_imgid));

		Log.d("JS", "TF_fav tab" + tab.getPosition() + "_____ " + choice);
		// Refills the list for the new tab, which also sets selectedTab and JsGuideV.quartierId to
		// the tab position.
		fragmentById.populateFavorites(tab.getPosition(), choice);
		Log.d("JS", "TFFonTabSelected_to_populateTitlesfavNodes");

	}

	@Override
	public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
	}

}
