/*
 * Shows a WebView that loads a start page when its view is created. loadContent then swaps in a
 * bundled HTML asset chosen by JsGuideV.choice, the city prefix and the language. For the subway
 * choice, it takes the nearest station from PoiDatabase, turns the station's grid cell into a
 * density-scaled scroll offset applied after the page loads, and shows the station name in a
 * toast. State is shared through static JsGuideV fields, which loadContent also writes.
 */
package com.js.guide.venice2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.database.PoiDatabase;

public class WebViewFragment extends Fragment {
	private View rootView;
	public WebView webView;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
        // The null parent means the container's layout params are not applied; the fragment
        // framework attaches the returned view.
        rootView = inflater.inflate(
                R.layout.webfrag, null);
        webView = rootView.findViewById(R.id.webView);
        webView.loadUrl("https://google.com");
        webView.getSettings().setJavaScriptEnabled(true);
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        return rootView;
		
    }
	
	/**
	 * Reads rootView, so call this only after onCreateView has run. It sets type to 5 and step to
	 * 0 and clears pendingMap, then picks the page from choice, cityIndex and language.
	 */
	public void loadContent() {
		
		Log.d("JS", "WebViewFragment_________init___");
		webView = rootView.findViewById(R.id.webView);
        JsGuideV.type = 5;
        JsGuideV.step = 0;
        JsGuideV.pendingMap = null;
        webView.getSettings().setJavaScriptEnabled(true);
		Log.d("JS", "Extras___x_type=_" + JsGuideV.type + "_choix=" + JsGuideV.choice+"_etap="+JsGuideV.step + "_site="+JsGuideV.siteId+ "_tour="+JsGuideV.tourId+"_ses="+ JsGuideV.quartierId);
		
		if (JsGuideV.type == 6 && JsGuideV.choice == 2) {
			webView.loadUrl("file:///android_asset/" + JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "tips_" + JsGuideV.language + ".html");
		}

		if (JsGuideV.type == 5) {
			Log.d("JS", "WebFrrag_________choix___" + JsGuideV.choice);

			// A choice without a case leaves the current page unchanged.
			switch (JsGuideV.choice) {
				case 1:
					webView.loadUrl("file:///android_asset/" + JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "context_" + JsGuideV.language + ".html");
					break;

				case 2:
					webView.loadUrl("file:///android_asset/" + JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "practicals_" + JsGuideV.language + ".html");
					break;

				case 8:
					webView.loadUrl("file:///android_asset/" + JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "events_" + JsGuideV.language + ".html");
					break;

				case 12:
					// City 1 gets no bus page; the scroll still applies to whatever page is
					// showing.
					if (JsGuideV.cityIndex != 1) {
						webView.loadUrl("file:///android_asset/" + JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "bus.html");
					}
					webView.scrollTo(1000, 1000);
					break;

				case 5:
					webView.loadUrl("file:///android_asset/" + JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "subway.html");

					// Positions de défilement (en dp) par colonne et par ligne de la carte
					int[] e0 = {0, 80, 310, 530, 757, 978, 1200, 1423, 1650};
					int[] dt = {0, 100, 322, 547, 770, 992, 1218, 1440, 1665};
					// ===== Récupération de la station la plus proche =====
					String[] nearestMetros = PoiDatabase.getNearestMetros(1, JsGuideV.currentLat,
							JsGuideV.currentLng, 2000);
					String metromsg = " ";
					int caseMap = 0;

					if (nearestMetros != null) {
						String[] arrmetro = PoiDatabase.getMetroById(nearestMetros[0]);
						metromsg = arrmetro[1];

						try {
							// A non-numeric cell value is printed and leaves caseMap at 0.
							caseMap = Integer.valueOf(arrmetro[2]);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

					// ===== Taille écran =====
					int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
					int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

					// ===== Conversion index case -> coordonnées grille =====
					int x = caseMap / 10;   // colonne
					int y = caseMap % 10;   // ligne

					// ===== Densité écran =====
					float density = MyApplication.getAppContext().getResources().getDisplayMetrics().density;

					Log.d("JS", "WebFrrag_________scroll__density__" + density
							+ "_screenWidth__" + screenWidth + "_screenHeight__" + screenHeight
							+ " caseMap = " + caseMap + " x " + x + " y " + y);

					// ===== Calcul scroll =====

					float fx = e0[x] * density;
					float fy = dt[y] * density;

					final int scrollX = Math.round(fx);
					final int scrollY = Math.round(fy);

					// ===== Scroll WebView =====
					// loadUrl is asynchronous and a new page opens at the top, so the scroll
					// waits for the page, with the same short delay as WebBrowserActivity.
					webView.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageFinished(final WebView view, String url) {
							// The client stays installed after this choice, so every later page
							// load in this WebView scrolls to the same offsets.
							view.postDelayed(new Runnable() {
								@Override
								public void run() {
									view.scrollTo(scrollX, scrollY);
								}
							}, 500);
						}
					});

					// The toast is shown even when no station was found, with a single space as
					// the station name.
					String messg = getString(R.string.station_nearby) + metromsg;
					Log.d("JS", "WebFrrag_________metro___" + metromsg);

					try {
						Toast.makeText(getActivity(), messg, Toast.LENGTH_LONG).show();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					break;

				case 19:
							webView.loadUrl("file:///android_asset/" + JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "velo.html");
							// These offsets are raw pixels and are not scaled by density, unlike
							// the subway scroll.
							webView.scrollTo(2200, 700);

					break;

				case 15:
					// Only city 6 has a tram page; other cities keep the current page.
					if (JsGuideV.cityIndex == 6) {
						webView.loadUrl("file:///android_asset/" + JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "tram.html");
					}
					break;

				case 14:
					// This page is chosen only by language, with no city prefix.
					webView.loadUrl("file:///android_asset/reset_sat_" + JsGuideV.language + ".html");
					break;
			}

		}

	


}

}
