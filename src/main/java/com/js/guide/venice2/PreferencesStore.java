/*
 * Saves and restores the guide's navigation state, language and current node strings in the
 * private SharedPreferences file "com.js.guide.venice2", moving values between it and the static
 * fields of JsGuideV. loadState also recomputes the city's currency, coordinates and radii from
 * JsGuideV's per-city arrays, which saveState does not store. The constructor takes any Context,
 * and MODE_PRIVATE is the Context constant inherited through Activity.
 */
package com.js.guide.venice2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * This class load and save program states.
 */
public class PreferencesStore extends Activity {
	private SharedPreferences prefs = null;
	Context context;

	/**
	 * Opens the preferences file once; both methods below reuse prefs.
	 */
	public PreferencesStore(final Context context_1) {
		context = context_1;
		prefs = context_1.getSharedPreferences("com.js.guide.venice2",
				MODE_PRIVATE);
	}

	void loadState() {
		Log.d("JS", "get tce_____avant_" + JsGuideV.type + "__" + JsGuideV.choice
				+ "_" + JsGuideV.step + "_" + JsGuideV.siteId + "_" + JsGuideV.tourId
				+ "_" + JsGuideV.quartierId + "_" + JsGuideV.stateFlag);
		// Stored keys differ from the field names ("choix" for choice, "etape" for step, "idsite",
		// "idquartier", "idtour"), and saveState must write the same keys; each default applies
		// while a key has never been saved.
		JsGuideV.type = prefs.getInt("type", 1);
		JsGuideV.choice = prefs.getInt("choix", 1);
		JsGuideV.step = prefs.getInt("etape", 0);
		JsGuideV.siteId = prefs.getInt("idsite", 1);
		JsGuideV.quartierId = prefs.getInt("idquartier", 1);
		JsGuideV.tourId = prefs.getInt("idtour", 1);
		JsGuideV.currentNop = prefs.getString("currentnop", "aaaaa");
		JsGuideV.language = prefs.getString("lang", "en");
		JsGuideV.currentNopTour = prefs.getString("currentNopTour", "bbbbbb");

		JsGuideV.stateFlag = 5;
		// cityIndex is not restored here, so it must already be set and within bounds of every
		// per-city array below, or these lookups throw ArrayIndexOutOfBoundsException.
		JsGuideV.currencySymbol = JsGuideV.cityCurrencies[JsGuideV.cityIndex];
		JsGuideV.currentLat = JsGuideV.cityLatitudes[JsGuideV.cityIndex];
		JsGuideV.currentLng = JsGuideV.cityLongitudes[JsGuideV.cityIndex];
		JsGuideV.startLat = JsGuideV.cityLatitudesAlt[JsGuideV.cityIndex];
		JsGuideV.startLng = JsGuideV.cityLongitudesAlt[JsGuideV.cityIndex];
		JsGuideV.mapLat = JsGuideV.cityLatitudesB[JsGuideV.cityIndex];
		JsGuideV.mapLng = JsGuideV.cityLongitudesB[JsGuideV.cityIndex];
		JsGuideV.radiusF = JsGuideV.radiusA[JsGuideV.cityIndex];
		JsGuideV.radiusG = JsGuideV.radiusB[JsGuideV.cityIndex];
		JsGuideV.radiusH = JsGuideV.radiusC[JsGuideV.cityIndex];

		JsGuideV.radiusI = JsGuideV.radiusD[JsGuideV.cityIndex];
		JsGuideV.radiusJ = JsGuideV.radiusE[JsGuideV.cityIndex];

		Log.d("JS", "get tce_____apres_" + JsGuideV.type + "__" + JsGuideV.choice
				+ "_" + JsGuideV.step + "_" + JsGuideV.siteId + "_" + JsGuideV.tourId
				+ "_" + JsGuideV.quartierId + "_" + JsGuideV.stateFlag);

	}

	/**
	 * Writes the same nine keys loadState reads; commit writes them to disk synchronously on the
	 * calling thread.
	 */
	public void saveState() {
		final SharedPreferences.Editor editor = prefs.edit();

		editor.putInt("type", JsGuideV.type);
		editor.putInt("choix", JsGuideV.choice);

		editor.putInt("etape", JsGuideV.step);
		editor.putInt("idsite", JsGuideV.siteId);
		editor.putInt("idquartier", JsGuideV.quartierId);
		editor.putInt("idtour", JsGuideV.tourId);
		editor.putString("currentnop", JsGuideV.currentNop);
		editor.putString("lang", JsGuideV.language);
		editor.putString("currentNopTour", JsGuideV.currentNopTour);

		editor.commit();

	}
}
