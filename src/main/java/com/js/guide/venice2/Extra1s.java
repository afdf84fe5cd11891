package com.js.guide.venice2;

import android.content.Intent;
import android.app.ListFragment;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

/**
 * The extras (type 5) chosen in the extras menu, by choice code (JsGuideV.choice): 17 the weather,
 * 3 the map of the stops and toilets near the user, 6 the favourite places (FavoritesListFragment:
 * a place checked there shows on the map); the other codes are pages that WebViewFragment shows.
 */
public class Extra1s extends FragmentActivity implements FavoritesListFragment.OnEntrySelectedListener {

	private WebViewFragment page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (JsGuideV.choice == 17) {
			startActivity(new Intent(this, Weather.class));
			finish();
			return;
		}
		if (JsGuideV.choice == 3) {
			startActivity(new Intent(this, MapActivityF.class).putExtra("param1", JsGuideV.type));
			finish();
			return;
		}
		if (JsGuideV.choice == 6) {
			setContentView(R.layout.les_tours);
			getFragmentManager().beginTransaction().add(R.id.titles_frag, new FavoritesListFragment()).commit();
			return;
		}
		setContentView(R.layout.main);
		page = new WebViewFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.tfx_frag_container, page).commitNow();
	}

	/** The page's view is made once the activity has started: only then can it be loaded. */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (page != null) {
			page.loadContent();
		}
	}

	/**
	 * A place just checked opens the map of the checked places, where it shows. The list calls
	 * this before and after it stores the check, so the map opens once, when both agree.
	 */
	@Override
	public void onEntrySelected(int selectedTab, int entryIndex) {
		ListView places = ((ListFragment) getFragmentManager().findFragmentById(R.id.titles_frag)).getListView();
		String nfr = SiteDatabase.getFavoriteNfrAt(entryIndex);
		if (places.isItemChecked(entryIndex) && SiteDatabase.getFavoriteByNfr(nfr).getCat() == 0) {
			JsGuideV.type = 11;
			startActivity(new Intent(this, MapActivityF.class).putExtra("param1", JsGuideV.type));
		}
	}
}
