/*
 * Lighter WebView screen with no position lookup: it loads a transit map, the compass calibration
 * page, a bundled asset page or the URL from the "wiki" extra. The "subway" and "compass" extras
 * are checked first and return as soon as one page is loaded; otherwise the page follows
 * JsGuideV.type and JsGuideV.choice as in WebBrowserActivity, where type 5 with choice 9 also
 * opens the credits page.
 */
package com.js.guide.venice2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

public class WebBrowserActivitySimple extends Activity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Same launcher guard as WebBrowserActivity: a launcher start into a task that already has
        // activities just closes.
        if(!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            Log.w("JS", "webbrowser.  Finishing Main Activity"+
                    " instead of launching.");
            finish();

            return;
        }

        Log.d("JS","WebBrowserSimple_________init___"+JsGuideV.type+JsGuideV.choice+JsGuideV.step);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.web_browser_simple);
            // Read before the extras check, so it is null when the intent carries no "wiki" extra;
            // it is used only in the else at the end.
            String wikiSiteKey = getIntent().getStringExtra("wiki");  // for uri

            webView = findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);

            // Missing int extras read as 0, so the subway and compass checks only fire when the
            // caller set them to 1.
            if (getIntent().getExtras() != null) {
                int subway = getIntent().getExtras().getInt("subway");
                int compass = getIntent().getExtras().getInt("compass");
                // subway 1 picks the subway map, or the bus map for city 6; each early return
                // skips the type-based choice below.
                if (subway == 1 && JsGuideV.cityIndex!=6) {
                    webView.loadUrl("file:///android_asset/" + JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "subway.html");
                    return;
                }
                if (subway == 1 && JsGuideV.cityIndex==6) {
                    webView.loadUrl("file:///android_asset/" + JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "bus.html");
                    return;
                }
                // Checked after both subway cases, so the subway map wins when both extras are 1.
                if (compass == 1) {
                    webView.loadUrl("file:///android_asset/" + "Compass_calibration_" + JsGuideV.language + ".html");
                    return;

                }
            }
                            // or read the file
                if (JsGuideV.type == 1 || JsGuideV.type == 2 || JsGuideV.type == 4) {
                    if (JsGuideV.choice == 0) {
                        webView.loadUrl("file:///android_asset/favoris_gen_" + JsGuideV.language + ".html");
                    }

                }
                // type 6 choices: 3 credits, 1 compass calibration, 2 tips; other choices load
                // nothing here.
                if (JsGuideV.type == 6) {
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

                // Any type other than 5 reaches the else, which loads wikiSiteKey after any
                // page chosen above.
                if (JsGuideV.type == 5) {
                    // Choices 3, 4 and 10 only show a toast, 12 loads the bus map only for city 5,
                    // and any unlisted choice leaves the WebView empty.
                    switch (JsGuideV.choice) {
                        case 9: // credits
                            webView.loadUrl("file:///android_asset/" + JsGuideV.cityPrefixes[JsGuideV.cityIndex] + "credits_" + JsGuideV.language + ".html");
                            break;
                        case 4:
                            Toast.makeText(this, " WebBrowser_choix non impl\ufffdment\ufffdType =_" + JsGuideV.type + "___choix=  " + JsGuideV.choice, Toast.LENGTH_LONG).show();
                            break;
                        case 3:
                            Toast.makeText(this, " WebBrowser_choix non impl\ufffdment\ufffdType =_" + JsGuideV.type + "___choix=  " + JsGuideV.choice, Toast.LENGTH_LONG).show();
                            break;
                        case 10:
                            Toast.makeText(this, " WebBrowser_choix non impl\ufffdment\ufffdType =_" + JsGuideV.type + "___choix=  " + JsGuideV.choice, Toast.LENGTH_LONG).show();
                            break;
                        case 5:  //subway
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
