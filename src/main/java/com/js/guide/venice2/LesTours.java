package com.js.guide.venice2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

/**
 * One tour: its stops in order, listed by TitlesFragmentTour, each opening its page in
 * ContentActivityPager. selectedTourId is the tour chosen in LesToursChoix, tourId the one shown.
 */
public class LesTours extends Activity implements TitlesFragmentTour.TitleSelectionListener {

	static int selectedTourId = 1;
	static int tourId = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.les_tours);
		tourId = selectedTourId;
		JsGuideV.type = 3;
		if (JsGuideV.step == 0) {
			JsGuideV.step = 3;
		}
		getFragmentManager().beginTransaction().add(R.id.titles_frag, new TitlesFragmentTour()).commit();
	}

	@Override
	public void onTitleChosen(int category, int position) {
		String stop = SiteDatabase.getTourNodes(tourId)[position];
		JsGuideV.siteId = Integer.parseInt(stop);
		JsGuideV.currentNop = SiteDatabase.getSiteNopById(stop);
		Log.d("JS", "LesTours_stop_" + stop + "_" + JsGuideV.currentNop);
		Intent intent = new Intent(this, ContentActivityPager.class);
		intent.putExtra("category", category);
		intent.putExtra("position", position);
		intent.putExtra("nop", JsGuideV.currentNop);
		startActivity(intent);
	}
}
