package com.js.guide.venice2;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The extras (type 5) chosen in the extras menu, by choice code (JsGuideV.choice): 17 the weather,
 * 3 the map of the stops and toilets, 6 the favourite places; the other codes are pages that
 * WebViewFragment shows.
 */
public class Extra1s extends FragmentActivity {

	private WebViewFragment webViewFragment;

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
		setContentView(R.layout.main);
		webViewFragment = new WebViewFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.tfx_frag_container, webViewFragment).commitNow();
		webViewFragment.loadContent();
	}
}
