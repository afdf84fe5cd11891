/*
 * Shows a weather forecast for the city chosen in JsGuideV, using data downloaded from the
 * OpenWeatherMap forecast API. onCreate inflates the layout and wraps an empty list in a
 * WeatherAdapter bound to the ListView. It then queues a Volley GET whose success listener turns
 * each forecast slot into a WeatherEntry, appends it to that same list and refreshes the adapter.
 * The list must be created and attached before the response arrives, because the listener writes
 * into it. Pressing back returns to JsGuideV.
 */
package com.js.guide.venice2;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;


import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import app.database.WeatherEntry;
import app.database.WeatherAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class Weather extends Activity {
	private ListView weatherListView;
	private List<WeatherEntry> weatherEntries;
	private WeatherAdapter weatherAdapter;

	/**
	 * These arrays are indexed by Date.getDay(), where 0 is Sunday and 6 is Saturday.
	 */
	private String[] englishDayNames = { "Sunday", "Monday", "Tuesday",
			"Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };
	private String[] frenchDayNames = { "Dimanche", "Lundi", "Mardi",
			"Mercredi", "Jeudi", "Vendredi", "Samedi", "Dimanche" };
	private String[] italianDayNames = { "Domenica", "Lunedi", "Martedi",
			"Mercoledi", "Giovedi", "Venerdi", "Sabato", "Domenica" };

	/**
	 * The adapter holds this list instance, so entries added to weatherEntries later appear once
	 * notifyDataSetChanged is called.
	 */
	final private void initAdapter() {
		weatherEntries = new LinkedList<WeatherEntry>();
		weatherAdapter = new WeatherAdapter(getApplicationContext(),
				R.layout.weather_entry, weatherEntries);
	}

	/**
	 * This must run after setContentView, because findViewById searches the inflated layout.
	 */
	final private void bindViews() {

		weatherListView = findViewById(R.id.lvWeatherEntries);
	}

	/**
	 * super.onBackPressed finishes this activity; FLAG_ACTIVITY_CLEAR_TOP then brings an existing
	 * JsGuideV forward and closes the activities above it.
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		Log.d("JS", "weather return ");
		Intent myIntent = new Intent(this, JsGuideV.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(myIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.weather_main);
		Log.d("JS", "Weather init");
		initAdapter();
		bindViews();
		weatherListView.setAdapter(weatherAdapter);
		weatherEntries.clear();
		weatherAdapter.notifyDataSetChanged();

		// Instantiate the RequestQueue.
		RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
		// JsGuideV.cityIndex selects the id, so it must be in the range 0 to 6 or the lookup
		// throws.
		String[] link = { "3169069", "6542284", "2988507", "5128581",
				"2643743", "3169069", "3176959" };

				String weatherListUrl = "https://api.openweathermap.org/data/2.5/forecast?id="
						+ link[JsGuideV.cityIndex]
						+ "&appid=YOUR_OPENWEATHERMAP_APP_ID&lang=" + JsGuideV.language;

		// Devices older than Lollipop request the same query over http instead of https.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			weatherListUrl = "http://api.openweathermap.org/data/2.5/forecast?id="
					+ link[JsGuideV.cityIndex]
					+ "&appid=YOUR_OPENWEATHERMAP_APP_ID&lang=" + JsGuideV.language;

		}

		// Volley calls both listeners on the main thread, so the listener can change the adapter's
		// list directly.
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				weatherListUrl,

				// Request a string response from the provided URL.
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject mainObject = new JSONObject(response);
							JSONArray array = mainObject.getJSONArray("list");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								// "dt" is in seconds since the epoch, and Date expects
								// milliseconds.
								Date date = new Date(
										object.getLong("dt") * 1000L);

								SimpleDateFormat dateFormat = new SimpleDateFormat(
										" MMM dd   HH:mm");
								// English is the default label, for example "Monday   Mar 05
								// 14:00"; the Italian and French branches below replace it with a
								// day-first format.
								String rez = englishDayNames[date.getDay()]
										+ "  " + dateFormat.format(date);
								if (JsGuideV.languageCode.equals("it")) {
									dateFormat = new SimpleDateFormat(
											"dd MMM  HH:mm", Locale.getDefault());
									
									
									rez = italianDayNames[date.getDay()]
											+ "  " + dateFormat.format(date);
								}
								if (JsGuideV.languageCode.equals("fr")) {
									dateFormat = new SimpleDateFormat(
											"dd MMM  HH:mm", Locale.getDefault());
									
									
									rez = frenchDayNames[date.getDay()]
											+ "  " + dateFormat.format(date);
								}

									
								int dayName = date.getDay();

								JSONObject main = object.getJSONObject("main");
								JSONArray weather_array = object
										.getJSONArray("weather");
								String imageDescrption = "Transparent";
								JSONObject wind = object.getJSONObject("wind");
								JSONObject clouds = object
										.getJSONObject("clouds");
								String type = weather_array.getJSONObject(0)
										.getString("main");
								String temperatureType = "Transparent";
								String windType = "Transparent";
								int rainRange = 0;
								// getInt truncates the 3-hour rain amount, so 0.8 becomes 0
								// (LittleRain), 1.5 becomes 1 (Rain) and 2.3 becomes StrongRain.
								if (object.has("rain")) {
									JSONObject rain = object
											.getJSONObject("rain");
									rainRange = rain.getInt("3h");
									imageDescrption = "Transparent";

									if (rainRange < 1) {

										imageDescrption = "LittleRain";
									}
									if (rainRange >= 1 && rainRange < 2) {

										imageDescrption = "Rain";
									}
									if (rainRange >= 2) {

										imageDescrption = "StrongRain";
									}
									Log.d("JS", "Rain image1 "+imageDescrption+" range "+rainRange);
								}

								// In case the temperature is low or high
								int tempMin = (int) (main.getDouble("temp_min") - 273.15);
								int tempMax = (int) (main.getDouble("temp_max") - 273.15);
								if (tempMin <= 5) {
									temperatureType = "Cold";

								}
								if (tempMin >= 25) {
									temperatureType = "Hot";

								}
								int pressure = main.getInt("pressure");

								int wth_id = weather_array.getJSONObject(0)
										.getInt("id");

									
								Log.d("JS", "Weather image = " + imageDescrption + " & id = "+wth_id);

								String description = weather_array
										.getJSONObject(0).getString(
												"description");
								int wnd_spd = wind.getInt("speed");
								int wnd_deg = wind.getInt("deg");
								int cloud_all = clouds.getInt("all");

								// in case the wind is high
								if (wnd_spd >= 7) {
									windType = "Wind";

								}

								// Cloud cover percentages map to images: 30 gives FewClouds, 45
								// ScatteredClouds, 60 BrokenClouds and 86 OvercastClouds.
								if (type.equals("Clouds")) {
									if (cloud_all <= 30) {
										imageDescrption = "FewClouds";
									}
									if (cloud_all > 30 && cloud_all < 60) {
										imageDescrption = "ScatteredClouds";
									}
									if (cloud_all >= 60 && cloud_all <= 85) {
										imageDescrption = "BrokenClouds";
									}
									if (cloud_all > 85) {
										imageDescrption = "OvercastClouds";
									}
								}

								// Clouds and rain keep the computed image, other types use their name
								if (!type.equals("Clouds") && !type.equals("Rain")) {
									// For "Rain", the image comes only from the rain block above;
									// it stays "Transparent" if the slot has no "rain" object.
									imageDescrption = type;
								}
								
								WeatherEntry w = new WeatherEntry(tempMax,
										tempMin, wnd_spd, description, type,
										imageDescrption, windType,
										temperatureType, rez, dayName, wth_id,
										cloud_all, wnd_deg, rainRange);

								// Only slots whose local hour is 7 through 22 are kept, so
								// night-time forecast slots are dropped.
								if (date.getHours() < 23
										&& date.getHours() > 6) {
									weatherEntries.add(w);
								}

							} // for
							Log.i("MyLog size data",
									String.valueOf(weatherEntries.size()));
							// A single refresh after the loop redraws the list with every kept
							// slot.
							weatherAdapter.notifyDataSetChanged();

						} catch (Exception e) {
							// If any slot lacks an expected key, parsing stops at that slot, and
							// entries added before it remain in the list.
							e.printStackTrace();
							Log.e("MyLog", "Connection Problem" + e);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP failures show a long toast, and the list stays empty.
						Log.e("MyLog", "Connection Problem" + error.getMessage());
						Toast.makeText(getApplicationContext(),
								"Connection Problem", Toast.LENGTH_LONG).show();
					}
				});

		// The request runs asynchronously, so onCreate returns before any entries exist.
		queue.add(stringRequest);

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	@Override
	public void onStop() {

		super.onStop();

	}

}
