/*
 * Sets the shared JsGuideV state (tourId, type 3, step) when the screen is created. Stop clicks,
 * the comment and the menu then open other activities through that state and through intent
 * extras. TitlesFragmentTour reports each chosen row back through onTitleChosen.
 */
package com.js.guide.venice2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

/**
 * One tour: its stops in order, listed by TitlesFragmentTour, each opening its page in
 * ContentActivityPager. Above the list, the tour's comment opens its introduction
 * (ContentActivityTour); the menu makes the tour a favourite or shows it on the map, around its
 * central site.
 * selectedTourId is the tour chosen in LesToursChoix, tourId the one shown.
 */
public class LesTours extends Activity implements TitlesFragmentTour.TitleSelectionListener {

	static int selectedTourId = 1;
	static int tourId = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.les_tours);
		// The chosen tour is copied in on each creation, so a later change to selectedTourId
		// applies only when the screen is recreated.
		tourId = selectedTourId;
		JsGuideV.tourId = tourId;
		JsGuideV.type = 3;
		if (JsGuideV.step == 0) {
			JsGuideV.step = 2;
		}
		TextView intro = findViewById(R.id.textViewVar);
		// Tour field 27 is shown as the comment text. The tour's nop is looked up only when the
		// comment is tapped.
		intro.setText(SiteDatabase.getNopTourField(tourId, 27));
		intro.setOnClickListener(v -> {
			JsGuideV.currentNopTour = SiteDatabase.getTourNopById(tourId);
			startActivity(new Intent(this, ContentActivityTour.class).putExtra("category", JsGuideV.type)
					.putExtra("position", tourId));
		});
		getFragmentManager().beginTransaction().add(R.id.titles_frag, new TitlesFragmentTour()).commit();
	}

	@Override
	public void onTitleChosen(int category, int position) {
		// position indexes the tour's stops in order. Each stop string is a site id parsed to an
		// int, so a non-numeric entry throws NumberFormatException.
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.tour_menu, menu);
		// The item shows as checked when tour field 14 parses to 0.
		menu.findItem(R.id.tour_favourite).setChecked(Integer.parseInt(SiteDatabase.getNopTourField(tourId, 14)) == 0);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.tour_favourite) {
			// The new state comes from the item's current check, not from the database. It is
			// stored as on/off and the check is updated to match.
			boolean favourite = !item.isChecked();
			SiteDatabase.setTourOnOff(tourId, favourite ? "on" : "off");
			item.setChecked(favourite);
			Toast.makeText(this, getString(favourite ? R.string.add_pref : R.string.cancel_pref), Toast.LENGTH_LONG).show();
			return true;
		}
		if (item.getItemId() == R.id.tour_map) {
			// The map centres on the tour's central site, which is passed through JsGuideV.siteId
			// rather than as an extra.
			JsGuideV.siteId = SiteDatabase.getTourFreqById(tourId);
			startActivity(new Intent(this, MapActivityF.class).putExtra("param1", JsGuideV.type));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
