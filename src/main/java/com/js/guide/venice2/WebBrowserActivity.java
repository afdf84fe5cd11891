/*
 * Shows either a city transit map or a text page in a WebView, picked from the intent's "wiki" and
 * "subway" extras and from the navigation state held in JsGuideV (type, choice, step, cityIndex).
 * For a transit map, loadLocation finds the station nearest to the selected item or to the current
 * position. computeScrollOffsets then turns that station's grid cell into pixel scroll offsets
 * through the per-city tables, and the results are left in the shared fields scrollX, scrollY,
 * message1 and message2. onCreate and the position button read those fields to fill the text view
 * and scroll the map, the first scroll waiting until the page has loaded. Other requests load a
 * bundled asset page or the given URL, and the compass service runs between onResume and onPause.
 */
package com.js.guide.venice2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;
import java.util.List;

import app.database.PoiDatabase;

public class WebBrowserActivity extends Activity {

	// scroll offsets in dp, indexed by city, then by map column
	public static int[][] xOffsets = new int[][] {
		{ 0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0},
		{ 0,  0,300,600,900,1200,1500,1800,2100,2300,2600,2900,3200,3200},
		{ 0, 80,310,530,757,978,1200,1423,1650,1650,1650,1650,1650,1650},
		{ 0,  0,200,400,600,800,1000,1200,1400,1600,1800,2000,2200,2400},
		{ 0, 75,450,850,1240,1630,2020,2400,2800,3190,4000,4000,4000,4000},
		{ 0,  0,400,800,1200,1600,2000,2400,2800,2800,2800,2800,2800,2800},
		{ 0, 80,310,530,757,978,1200,1423,1650,1650,1650,1650,1650,1650}
	};
	// scroll offsets in dp, indexed by city, then by map row
	public static int[][] yOffsets = new int[][] {
		{ 0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0},
    	{ 0,  0,300,600,900,1200,1500,1800,2100,2300,2600,2900,3200,3200},
		{ 0, 100, 322, 547,770, 992, 1218, 1440, 1665, 1665, 1665, 1665, 1665, 1665},
		{ 0,  0,200,400,600,800,1000,1200,1400,1600,1800,2000,2200,2400},
		{ 0,  15,565,970,1390,1800,2200,2870,2870,2870,2870,2870,2870,2870},
		{ 0,  0,400,800,1200,1600,2000,2400,2800,2800,2800,2800,2800,2800},
		{ 0, 80,310,530,757,978,1200,1423,1650,1650,1650,1650,1650,1650}
	};

	/**
	 * Analytics instance obtained in onCreate and passed to JsGuideV.logSelectContent for both
	 * logged events.
	 */
	private FirebaseAnalytics aAnalytics;
	private WebView webView;
	/**
	 * station holds the nearest station's key until computeScrollOffsets replaces it with the name
	 * from the metro record; description holds the selected item's text read from SiteDatabase.
	 */
	String station, description;
	private Button positionButton;
	/**
	 * Single space used as the cleared value for description, station and message1.
	 */
	private String blank = " ";


	private String eventName = "WBA_0", eventMessage = "msg";
	/**
	 * Shared between loadLocation, computeScrollOffsets, the position button and the delayed
	 * scroll runnable: inside computeScrollOffsets they first hold grid column and row indices,
	 * then the pixel offsets that the WebView scrolls to.
	 */
	int scrollX = 0, scrollY = 0;
	/**
	 * Shown together in editText4 as message1 + message2: the item's description, then the
	 * nearest-station line.
	 */
	String message1 ="";
	String message2 ="";

	/**
	 * Maps a column letter to its index into xOffsets, so "A" gives 1 and "C" gives 3; a letter
	 * not in the list gives -1, and the table lookup in computeScrollOffsets then throws.
	 */
	List<String> case1 = Arrays.asList(" ", "A", "B", "C", "D", "E", "F", "G", "H", "I","J","K","L","M","N");
	/**
	 * Maps the tens digit of a numeric cell code to a letter for caseMap2, with 0 giving "V" and 3
	 * giving "C".
	 */
	String[] caseMap1 = new String[] {"V", "A", "B", "C", "D", "E", "F", "G", "H"};
	/**
	 * Letter-and-digit cell label built in loadLocation case 3 from a numeric cell code; it is
	 * only stored in this field.
	 */
	String caseMap2=" ";

	/**
	 * Returns the last index from 1 upward whose element equals t, or 0 when there is none, so a
	 * match only at index 0 also gives 0; for caseMap1, "C" gives 3 and "V" gives 0. Elements from
	 * index 1 on must not be null, since equals is called on each.
	 */
	public static int findIndex(String arr[], String t)
	{
		String a= "WebFrrag___getShortString  entry a="+t;
		Log.d("JS", a);
		int index = 0;
		// Traverse the given array, skipping index 0
		for (int i = 1; i < arr.length; i++) {

			// Check if the passed element is present
			// in the array
			if (arr[i].equals(t))
				index = i;
		}
		a="WebFrrag___getShortString  return="+index;
		Log.d("JS", a);
		return index;
	}
	/**
	 * Sets scrollX/scrollY (in pixels), message1/message2, description and station. Mode 1 uses
	 * the selected item, 2 clears and 3 uses the current position; 0 only resets. Returns false
	 * when no station is found or type is 11. Database and offset exceptions reach the caller.
	 */
	private Boolean loadLocation(int subWay) {
		// Both offsets start at zero on each call so an early return leaves the map at its
		// top-left corner.
		scrollX = 0;
		scrollY = 0;
		String some;
		// case 1 --> nearest station to the selected item
		// case 2 --> clear
		// case 3 --> nearest station to the current position
		Double lat, lng;
		// Stays {0.0, 0.0} when type matches none of the branches below, and the station
		// search then runs around that point.
		Double[] Latlong = new Double[]{0.0, 0.0};
		int id;
		// Reset on every call so an earlier description cannot carry over when no branch below
		// sets it.
		description = (blank);
		switch (subWay) {
			case 0:

				break;
			case 1:
				id = JsGuideV.siteId;

				// type picks the table the name and location come from: 1 and 3 read sites, 2
				// restaurants, 4 shops, and 5 favorites only when choice is 6.
				if (JsGuideV.type == 1) {
					some = SiteDatabase.getSiteNfrById(Integer.toString(JsGuideV.siteId));
					description = some;
					Latlong = SiteDatabase.getSiteLocationById(id);
				}
				if (JsGuideV.type == 2) {
					some = SiteDatabase.getRestaurantNfrById2(Integer.toString(JsGuideV.siteId));
					description = some;
					Latlong = SiteDatabase.getRestaurantLocationById(id);
				}
				if (JsGuideV.type == 3) {
					some = SiteDatabase.getSiteNfrById(Integer.toString(JsGuideV.siteId));
					description = some;
					Latlong = SiteDatabase.getSiteLocationById(id);
				}
				if (JsGuideV.type == 4) {
					some = SiteDatabase.getShopNfrById(Integer.toString(JsGuideV.siteId));
					description = some;
					Latlong = SiteDatabase.getShopLocationById(id);
				}
				if (JsGuideV.type == 5 && JsGuideV.choice == 6) {
					some = SiteDatabase.getFavoriteNfrById(Integer.toString(JsGuideV.siteId));
					description = some;
					Latlong = SiteDatabase.getFavoriteLocationById(id);
				}
				// Checked after the branches above, none of which match 11, so no database call is
				// made for this type.
				if (JsGuideV.type == 11) {
					scrollX = 0;
					scrollY = 0;
					message1 = blank;
					message2 = "";
					return false;
				}

				lat = Latlong[0];
				lng = Latlong[1];

				// Only the first entry of the result is used, as the station key for
				// computeScrollOffsets; a null result means no station was found and takes the
				// else below.
				String[] result1 = PoiDatabase.getNearestMetros(1, lat, lng, 2000);
				if (result1 != null) {
					station = result1[0];
					// Return value ignored: computeScrollOffsets already stores the pixel offsets
					// in scrollX and scrollY and the station name in station.
					computeScrollOffsets(result1[0]);

					Log.d("JS", "WebBrowser____1_____tilePosition__x___" + scrollX + "__ y_" + scrollY + "___st_" + result1[0]);

					// Both offsets zero is read as the station lying outside the map grid, so the
					// off-map text is shown instead of the cell hint.
					if (scrollX != 0 || scrollY != 0) {
						message1 = description + "\n";
						message2 = getString(R.string.station_proche) + ": \n" + station + "\n" + getString(R.string.case_hg);
					} else {
						message1 = description + "\n";
						message2 = getString(R.string.station_proche) + getString(R.string.hors_carte) + ": \n" + station;
					}
				} else {
					station = getString(R.string.station_proche) + getString(R.string.hors_carte);
					message1 = description + "\n";
					message2 = getString(R.string.station_proche) + getString(R.string.hors_carte);
					scrollX = 0;
					scrollY = 0;
					return false;
				}
				break;
			case 2:
				scrollX = 0;
				scrollY = 0;
				some = (blank);
				description = some;
				station = (blank);
				message1 = "";
				message2 = "";
				break;
			case 3:
				lat = JsGuideV.currentLat;
				lng = JsGuideV.currentLng;
				// Same search as case 1, but around JsGuideV.currentLat and currentLng, with no
				// item description.
				String[] result2 = PoiDatabase.getNearestMetros(1, lat, lng, 2000);
				some = (blank);
				description = some;
				if (result2 == null) {
					some = (blank);
					description = some;
					station = getString(R.string.station_proche) + getString(R.string.hors_carte);
					scrollX = 0;
					scrollY = 0;
					message1 = blank;
					message2 = getString(R.string.station_proche) + getString(R.string.hors_carte);
					return false;
				}
				// Elements 0 and 1 equal what computeScrollOffsets just stored in scrollX and
				// scrollY; element 2 is the raw numeric cell code, which stays 0 outside cities 2
				// and 5.
				int[] tilePosition = computeScrollOffsets(result2[0]);
				scrollX = tilePosition[0];
				scrollY = tilePosition[1];
				if (tilePosition[2] != 0) {
					int i = tilePosition[2] / 10; // for 1-----A   2----B  ...  0 - V
					// Example: code 34 gives i = 3, so caseMap1[3] + "4" = "C4"; code 5 gives i =
					// 0 and an empty suffix, so "V".
					caseMap2 = caseMap1[i] + String.valueOf(tilePosition[2]).substring(1);
				}
				// station now holds the name set by computeScrollOffsets, not the key returned by
				// the search.
				if (scrollX != 0 || scrollY != 0) {
					message1 = blank;
					message2 = getString(R.string.station_proche) + " :\n" + station;

				} else {
					message1 = blank;
					message2 = getString(R.string.station_proche) + getString(R.string.hors_carte) + " :\n" + station;
				}
				break;
		}
		return true;
	}

	/**
	 * Looks up the station key with PoiDatabase.getMetroById, replaces station with the record's
	 * name (element 1), decodes its cell code (element 2) into a column and a row, then scales the
	 * per-city dp offsets by screen density. Returns {scrollX, scrollY, numeric code} and also
	 * leaves the pixel offsets in the fields. For cities 2 and 5 a code that fails to parse counts
	 * as 0; for 1, 3 and 4 a parse failure is only logged.
	 */
	public int[] computeScrollOffsets(String key1) {
		// get the station by key1

		Log.d("JS", "WebFrrag______case 3___ " + station);

		String[] result = PoiDatabase.getMetroById(key1);
		station = result[1];  // to replace station's name from Id to metro's name
		String s = result[2]; //station2
		Log.d("JS", "WebFrrag______case 4___ " + station + "_station1=" + station + "_station2=" + s);

		int case_ = 0;

		// Screen size is only written to the log below.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		// Cities 2 and 5 store the cell as a two-digit number, tens for the column and units for
		// the row: "34" gives column 3, row 4.
		if (JsGuideV.cityIndex == 2 || JsGuideV.cityIndex == 5) {
			try {
				case_ = Integer.valueOf(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
			scrollX = case_ / 10;
			scrollY = case_ % 10;
		}
		// Cities 1, 3 and 4 store a letter then a row number: "C5" gives column case1.indexOf("C")
		// = 3 and row 5.
		if (JsGuideV.cityIndex == 3 || JsGuideV.cityIndex == 1 || JsGuideV.cityIndex == 4)
		{
			try {
				String letter;
				if (JsGuideV.cityIndex != 8) {

					letter = s.substring(0, 1);
					s = s.substring(1, s.length());
				} else {
					int i = findIndex(caseMap1, s.substring(0, 1));
					int j = Integer.valueOf(s.substring(1));
					letter = caseMap1[j];
					s = String.valueOf(i);
					Log.d("JS", "WebFrrag______case 5___ " + station + "caseMap1=" + letter + "caseMap2=" + s);
				}
				scrollX = case1.indexOf(letter);
				scrollY = Integer.valueOf(s);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		float density = MyApplication.getAppContext().getResources().getDisplayMetrics().density;

		Log.d("JS", "WebFrrag_________scroll__density__" + density + "_screenWidth__" + screenWidth + "_screenHeight__" + screenHeight + " caseMap = " + case_ + " x " + scrollX + " y " + scrollY);
		// Example for city 2, cell 34, density 2.0: xOffsets[2][3] = 530 and yOffsets[2][4] = 770
		// dp give 1060 and 1540 pixels after rounding. An index past the end of a row throws here,
		// outside the try blocks.
		float scrollz_x = xOffsets[JsGuideV.cityIndex][scrollX] * density;
		float scrollz_y = yOffsets[JsGuideV.cityIndex][scrollY] * density;

		scrollX = Math.round(scrollz_x);
		scrollY = Math.round(scrollz_y);

		return new int[] {scrollX, scrollY, case_};
	}

	/**
	 * Default back handling runs first; for type 5 with choice 5 it then resets pendingAction and
	 * reopens JsGuideV with action 1, the flags bringing an existing instance to the front instead
	 * of stacking a new one.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(JsGuideV.type==5 && JsGuideV.choice==5) {
			JsGuideV.pendingAction=0;
			Log.d("JS", "MapActivityF_backPressed");
			Intent i = new Intent(this, JsGuideV.class);
			i.putExtra("action", 1);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			finish();
		}
		return;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// When started as a launcher entry while its task already holds other activities, the
		// activity closes at once so the existing task is shown instead.
		if(!isTaskRoot()
				&& getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
				&& getIntent().getAction() != null
				&& getIntent().getAction().equals(Intent.ACTION_MAIN)) {
			Log.w("JS", "webbrowser.  Finishing Main Activity"+
					" instead of launching.");
			finish();
			return;
		}

		aAnalytics = FirebaseAnalytics.getInstance(this);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.web_browser);

		String wikiSiteKey = " ";
		int subWay = 0;

		webView = findViewById(R.id.webview);

		// Without extras the defaults stay: a blank wiki key and subWay 0.
		if (getIntent().getExtras() != null) {
			wikiSiteKey = getIntent().getStringExtra("wiki");
			subWay = getIntent().getExtras().getInt("subway");
		}
		Log.d("JS", "WebBrowser_________init___" + JsGuideV.type + JsGuideV.choice + JsGuideV.step);
		positionButton = findViewById(R.id.positionBtn);
		final TextView tvs = findViewById(R.id.editText4);
		// Pinch zoom stays on while the on-screen zoom buttons are hidden.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);

		eventName = "WBA_0_" + JsGuideV.type;
		eventMessage = JsGuideV.type + "__" + JsGuideV.choice + "_" + JsGuideV.step + "_" + JsGuideV.siteId + "_" + JsGuideV.tourId + "_subway__" + subWay + "_wiki= " + wikiSiteKey + "_lang= " + JsGuideV.language;
		Log.d("JS", "f" + eventName + " f_type " + eventMessage);
		// First analytics event records the navigation state and the intent extras on entry.
		JsGuideV.logSelectContent(null, eventName, eventMessage, aAnalytics);

		// Subway values 1 to 3 open the subway map with the position button and text views shown;
		// city 6 is excluded here and gets the bus map below for subway 1.
		if ((subWay == 1 || subWay == 2 || subWay == 3) && (JsGuideV.cityIndex != 6)) { //reading subway map
			Log.d("JS", "WebBrowser________subway = " + subWay);
			findViewById(R.id.positionBtn).setVisibility(View.VISIBLE);
			findViewById(R.id.editText3).setVisibility(View.VISIBLE);
			findViewById(R.id.editText4).setVisibility(View.VISIBLE);

			int subway2 = subWay;

			// type 3 with choice 4 and step 0 is treated like subWay 3, locating from the current
			// position instead of the selected item.
			if ((subWay == 3) || (JsGuideV.type == 3 && JsGuideV.choice == 4 && JsGuideV.step == 0)) {
				subway2 = 3;
				try {
					loadLocation(subway2);
				} catch (Exception e) {
					// Any failure, such as a database error or an offset outside the tables,
					// leaves the map unscrolled with an empty message.
					scrollX = 0;
					scrollY = 0;
					message1 = blank;
					message2 = "";

					e.printStackTrace();
				}
			} else {
				try {
					loadLocation(subWay);

				} catch (Exception e) {

					scrollX = 0;
					scrollY = 0;
					message1 = blank;
					message2 = "";
					e.printStackTrace();
				}
			}


			// Each click recomputes the nearest station to the current position, refreshes the
			// text and scrolls at once, since the page is already loaded by then.
			positionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Log.d("JS", "WebBrowser_________click loc in Metro");

					try {
						loadLocation(3);
					} catch (Exception e) {
						scrollX = 0;
						scrollY = 0;
						message1 = blank;
						message2 = "";
						e.printStackTrace();
					}

					tvs.setText(message1 + message2);


					webView.scrollTo(scrollX, scrollY);

					Log.d("JS", "WebBrowser____0_____click loc in Metro  xy" + scrollX + "  y  " + scrollY);
				}
			});

			webView.loadUrl("file:///android_asset/" + JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "subway.html");

			Log.d("JS", "WebBrowser____1_____click loc in Metro  xy" + scrollX + "  y  " + scrollY);

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Waiting 500 ms after the page finishes gives the map time to lay out; the
					// runnable reads scrollX and scrollY when it runs, so a click before then
					// changes where it lands.
					Handler h = new Handler();
					h.postDelayed(new Runnable() {
						@Override
						public void run() {
							webView.scrollTo(scrollX, scrollY);
						}
					}, 500);
					// Scroll to the station's tile after a short delay
				}


			});


			// Shows the messages computed by loadLocation above, before the page has finished
			// loading.
			tvs.setText(message1 + message2);  // fill in text field
			eventName = "WBA_cl_subway" + JsGuideV.type;
			eventMessage = JsGuideV.type + "__" + JsGuideV.choice + "_" + JsGuideV.step + "_" + JsGuideV.siteId + "_" + JsGuideV.tourId + "_msg1__" + message1 + "_msg2= " + message2;
			Log.d("JS", "f" + eventName + " f_type " + eventMessage);
			JsGuideV.logSelectContent(null, eventName, eventMessage, aAnalytics);
		} else {
			// City 6 has a bus map instead of a subway map, reached with subway 1.
			if ((subWay == 1) && (JsGuideV.cityIndex == 6)) { //bus map
				webView.loadUrl("file:///android_asset/" + JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "bus.html");
			} else {           // or read the file
				// Generic favorites page only for types 1, 2 and 4 with choice 0.
				if (JsGuideV.type == 1 || JsGuideV.type == 2 || JsGuideV.type == 4) {
					if (JsGuideV.choice == 0) {
						webView.loadUrl("file:///android_asset/favoris_gen_" + JsGuideV.language + ".html");
					}
				}
				if (JsGuideV.type == 6) {
					Log.d("JS", "WebBrowser________Modop...__" + JsGuideV.type + JsGuideV.choice + JsGuideV.step + "url:  file:///android_asset/" + "tips_" + JsGuideV.language + ".html");
					switch (JsGuideV.choice) {
						case 3: //credits
							webView.loadUrl("file:///android_asset/" + JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "credits_" + JsGuideV.language + ".html");
							break;
						case 1: // Compass
							webView.loadUrl("file:///android_asset/" + "Compass_calibration_" + JsGuideV.language + ".html");
							break;
						case 2: // tips
							webView.loadUrl("file:///android_asset/" + "tips_" + JsGuideV.language + ".html");
							break;
					}
				}
				// For every type other than 5 the else below runs, so wikiSiteKey is loaded
				// after any asset page chosen above.
				if (JsGuideV.type == 5) {
					// Choices 3, 4 and 10 only show a toast and load nothing; choice 12 loads the
					// bus map only for city 5.
					switch (JsGuideV.choice) {
						case 4:
							Toast.makeText(this, " WebBrowser_choix non impl\ufffdment\ufffdType =_" + JsGuideV.type + "___choix=  " + JsGuideV.choice, Toast.LENGTH_LONG).show();
							break;
						case 3:
							Toast.makeText(this, " WebBrowser_choix non impl\ufffdment\ufffdType =_" + JsGuideV.type + "___choix=  " + JsGuideV.choice, Toast.LENGTH_LONG).show();
							break;
						case 10:
							Toast.makeText(this, " WebBrowser_choix non impl\ufffdment\ufffdType =_" + JsGuideV.type + "___choix=  " + JsGuideV.choice, Toast.LENGTH_LONG).show();
							break;
						case 5:
							webView.loadUrl("file:///android_asset/" + JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "subway.html");
							break;
						case 2:
							webView.loadUrl("file:///android_asset/" + JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "practicals_" + JsGuideV.language + ".html");
							break;
						case 1:
							webView.loadUrl("file:///android_asset/" + JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "context_" + JsGuideV.language + ".html");
							break;
						case 8:
							webView.loadUrl("file:///android_asset/" + JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "events_" + JsGuideV.language + ".html");
							break;
						case 12:
							if (JsGuideV.cityIndex == 5) {
								webView.loadUrl("file:///android_asset/" + JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "bus.html");
							}
							break;
					}

				} else {
					webView.loadUrl(wikiSiteKey);
				}

			}
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		Log.d("JS", "WebBrowserActivity Destroy ");
		// Stopping the compass here, in onPause and in onStop matches the start in onResume.
		stopService(new Intent(this, CompassJs.class));
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("JS", "WebBrowserActivity Pause ");
		stopService(new Intent(this, CompassJs.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("JS", "WebBrowserActivity Resume ");
		// The compass service starts only when compassEnabled is 1, each time the activity comes
		// to the foreground.
		if (JsGuideV.compassEnabled == 1) {
			startService(new Intent(this, CompassJs.class));
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("JS", "MapActivityF Stop ");

		stopService(new Intent(this, CompassJs.class));
	}

}
