/*
 * Shows one tour's text on a portrait screen. The theme is applied from the intent or from saved
 * state, the global state is saved or restored, and the databases are reopened. The category,
 * position and current tour nop are then passed to the ContentFragmentTour in the layout.
 */
package com.js.guide.venice2;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

public class ContentActivityTour extends Activity {
	private int theme = 0;

	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		// Prevent from android auto rotating
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Retrieve extra data
		Bundle extras = getIntent().getExtras();


		// Intent extras take priority over the saved bundle; a theme of 0 keeps the default theme.
		if (extras != null) {
			theme = extras.getInt("theme");
		} else if (icicle != null) {
			theme = icicle.getInt("theme");
		}

		if (theme != 0) {
			setTheme(theme);
		}



		Log.d("JS", "CAT__start_01__");

		setContentView(R.layout.content_activity_tour);
		Log.d("JS", "CAT__start_02__");

		// Works like the pager screen: state flag 5 saves the current state, and any other value
		// restores it before the databases are reopened.
		PreferencesStore preferencesStore = new PreferencesStore(MyApplication.getAppContext());

		if(JsGuideV.stateFlag == 5) {
			preferencesStore.saveState();
		}else{
			// reload saved state
			preferencesStore.loadState();
		}


		// reopen the databases
		SiteDatabase.openAllDatabases();



		if (extras != null) {
			Log.d("JS", "CAT__start_10 extras =! null__");

			int categoryId = extras.getInt("category");
			int position = extras.getInt("position");
			String currentId = JsGuideV.currentNopTour;

			Log.d("JS", "CAT__start_1__" + categoryId + "_______" + position + "" + currentId);

			// Get tour text fragment
			FragmentManager fragmentManager = getFragmentManager();
			// The fragment is declared in content_activity_tour, so it can only be found after
			// setContentView.
			ContentFragmentTour contentFragment = (ContentFragmentTour) fragmentManager
					.findFragmentById(R.id.content_frag_tour);
			Log.d("JS", "CAT__start_02__");



			// Only runs when extras exist; otherwise the fragment is left without a tour.
			contentFragment.showTour(categoryId, position, currentId);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("theme", theme);

	}


}
