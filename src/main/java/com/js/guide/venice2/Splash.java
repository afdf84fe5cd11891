/*
 * Startup screen that loads settings and startup data before opening the main JsGuideV screen. In
 * portrait it locks the orientation, shows a wait toast, resets the "photos" preference when
 * storage permission is missing, sets the current city's picture toggle from "see_myphotos", then
 * runs a MapLoadTask with this activity as its LoadCallback; onLoadFinished opens JsGuideV and
 * finishes the splash. In landscape it only shows a dialog asking for portrait mode. Most fields
 * are public statics that outlive this activity.
 */
package com.js.guide.venice2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;

import app.database.FavoriteRecord;
import app.database.PrefsHolder;

public class Splash extends Activity implements MapLoadTask.LoadCallback {
	private static Splash instance;
	public static ArrayList<FavoriteRecord> entries = new ArrayList<FavoriteRecord>();
	public static int mode = 0;
	public static int tabIndex = 0;
	public static int startPage = 4;
	public static String spaceText = " ";
	public static String countText = "0";
	public static String dbVersion = "1";
	public static String appCode = "1";
	public static int orientationMode = 1;
	public static PrefsHolder settings;
	public static SharedPreferences prefs = null;
	static int startCount = 1;
	/**
	 * Seven slots indexed by JsGuideV.cityIndex, so that index must lie between 0 and 6.
	 */
	public static int[] picsToggles = new int[]{0,0,0,0,0,0,0};
	public static int permissionGranted = 0;
	ProgressBar progressBar;
	public static String titleSpace = " ";

	private AlertDialog createPortraitDialog() {
		Log.d("JS", "JsGuieV_dailog portrait 0_________");
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle(getString(R.string.portraitmode))
		.setMessage(getString(R.string.asktochangemode))
		.setIcon(R.drawable.portrait_ico)
		.setPositiveButton(getString(R.string.ask_ok), 
				new DialogInterface.OnClickListener() {    
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Log.d("JS", "JsGuieV_dailog portrait 1_________");
				dialog.dismiss();
			}
		})    
		.create();
		Log.d("JS", "JsGuieV_dailog portrait 2_________");
		return dialog;
	}


	private boolean hasStoragePermission() {
		return (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Finishing the splash after starting JsGuideV means Back from the main screen does not return
	 * here.
	 */
	private void launchAndFinish() {
		launchMain();
		finish();
	}

	private void launchMain() {		Intent intent = new Intent(this, JsGuideV.class);
	startActivity(intent);
	}

	@Override
	public void onLoadFinished() {
		launchAndFinish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getApplicationContext();
		instance = this;
		dbVersion = getString(R.string.db_version);
		appCode = getString(R.string.app_code);
		startPage = 4;
		setContentView(R.layout.splash_screen);
		int originalOrientation = getResources().getConfiguration().
				orientation;
		if (originalOrientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.d("JS", "JsguideV orientation 0_portrait");
			// keep the screen in portrait
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

			this.progressBar = this.findViewById(R.id.activity_splash_progress_bar);

			try {
				Toast toast = Toast.makeText(getApplicationContext(), 
						getString(R.string.wait_init), Toast.LENGTH_LONG);
				toast.show();
			} catch(Exception e) {
				e.printStackTrace();
			}
			prefs = PreferenceManager.getDefaultSharedPreferences(this);    		
			SharedPreferences.Editor sett = prefs.edit();
			Boolean photoPref = prefs.getBoolean("photos", false);
			// Photos are kept on when the preference is set and either the SDK is below 6 or the
			// permission is held; otherwise the setting is cleared.
			if (photoPref && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || photoPref && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				// the storage permission is only checked from Android 6 on
				if (!hasStoragePermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					Log.d("JS", "Splash - Photos and Permission nok");
					// réinitialisation du réglage dans les settings
					sett.putBoolean("photos", false);
					sett.commit();
				} else {
					Log.d("JS", "Splash - Photos and Permission ok");
					permissionGranted=1;
				}
			}
			if (prefs.getBoolean("see_myphotos", false)){
				picsToggles[JsGuideV.cityIndex]=1;
			} else {
				picsToggles[JsGuideV.cityIndex]=0;
			}
			Log.d("JS", "Splash - see_myphotos = "+prefs.getBoolean("see_myphotos", false)+" myPics_onoff = "+picsToggles[JsGuideV.cityIndex]);
			// This activity is passed in as the callback, so when loading finishes, onLoadFinished
			// starts the main screen.
			new MapLoadTask(progressBar, this, MyApplication.getAppContext(), instance).execute();
		} else {
			// In landscape nothing is loaded and JsGuideV is never started; dismissing the dialog
			// only closes it.
			createPortraitDialog().show();
		}

	}



}
