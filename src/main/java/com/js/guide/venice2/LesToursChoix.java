package com.js.guide.venice2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

/**
 * The tours of the duration chosen in the tours menu (JsGuideV.choice: 1 one day, 2 three days,
 * 3 one week, 4 all, 5 favourites), listed by TitlesFragmentTour. Choosing one opens LesTours.
 */
public class LesToursChoix extends Activity implements TitlesFragmentTour.TitleSelectionListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.les_tours);
		JsGuideV.type = 3;
		JsGuideV.step = 0;
		getFragmentManager().beginTransaction().add(R.id.titles_frag, new TitlesFragmentTour()).commit();
	}

	@Override
	public void onTitleChosen(int category, int position) {
		String[] tourIds = SiteDatabase.getToursIdByChoice(JsGuideV.choice);
		LesTours.selectedTourId = Integer.parseInt(tourIds[position]);
		JsGuideV.tourId = LesTours.selectedTourId;
		JsGuideV.currentNopTour = SiteDatabase.getTourNopById(JsGuideV.tourId);
		Log.d("JS", "LesToursChoix_tour_" + JsGuideV.tourId);
		JsGuideV.step = 2;
		startActivity(new Intent(this, LesTours.class));
	}
}
