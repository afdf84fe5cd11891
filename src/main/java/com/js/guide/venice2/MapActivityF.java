/*
 * Shows the portrait map screen. It configures osmdroid, saves or loads database state, and opens
 * the site databases. It then shows, hides, relabels or re-icons toolbar buttons according to
 * static fields of JsGuideV such as cityIndex, type, cyclingFlag, editMapPlus, appLevel and
 * configPrice. One click listener serves four buttons. Subway opens WebBrowserActivity. Refresh
 * asks for location and may record a first-presence date. Map-plus toggles editMapPlus, and bus
 * toggles cyclingFlag. The last three then call MapFragment.setupMap. The CompassJs service is
 * started in onCreate and in onResume when compassEnabled is 1, and stopped in onPause, onStop and
 * onDestroy.
 */
package com.js.guide.venice2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.osmdroid.config.Configuration;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.database.PoiDatabase;

/* Map screen activity
 *   */

public class MapActivityF extends Activity {

	/**
	 * Holds a theme resource id, where 0 means the default theme is kept. It comes from the intent
	 * extras or the saved state and is written back in onSaveInstanceState.
	 */
	private int theme = 0; // theme = color + position ;
	SharedPreferences preferences=null;
	/**
	 * This is the default drawable name. It is replaced only for cities 2, 5 and 6, the only
	 * cities whose bus button is shown.
	 */
	String iconIdentifier = "map_rbus_pvelo_ico" ;

	/**
	 * Default shared preferences, read for the "offline_map" and "warning_press_again" keys.
	 */
	SharedPreferences prefs_offlineMap = null;

	/**
	 * Builds the one-time map warning dialog. Its single OK button only dismisses it.
	 */
	private AlertDialog buildMapDialog () {
		return new AlertDialog.Builder(this )
		.setTitle( getString(R.string.ask_map_title) )
		.setMessage(  getString(R.string.ask_map_msg)  )
		.setIcon(R.drawable.map_large_ico)
		.setPositiveButton(getString( R.string.ask_ok ) , new DialogInterface.OnClickListener () {
			public void onClick (final DialogInterface dialog, final int which ) {

				dialog.dismiss();
			}})
			.create();

	}//

	/**
	 * Only coarse permission is checked here. The refresh button uses this check to decide whether
	 * to ask again.
	 */
	private boolean hasCoarseLocation() {
		return ContextCompat.checkSelfPermission(  this  , Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}
	/**
	 * Both branches ask for FINE_LOCATION with request code 1. The rationale branch only adds a
	 * toast first. The answer arrives in onRequestPermissionsResult.
	 */
	private void requestLocationPermission() {
		// Provide an additional rationale to the user if the permission was not granted
		// and the user would benefit from additional context for the use of the permission.
		// For example, if the request has been denied previously.
		if (ActivityCompat.shouldShowRequestPermissionRationale( this ,
				Manifest.permission.ACCESS_FINE_LOCATION)) {
			Toast.makeText(  this, getString(R.string.geolocationasked), Toast.LENGTH_LONG).show();
			Log.d("JS", "Permission not asked   1") ;

			// Request the permission.
			ActivityCompat.requestPermissions(  this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					1);

		} else {

			// Request the permission. The
			// continuation of the flow is handled in the result callback
			// onRequestPermissionsResult(int, String[], int[]), below.
			Log.d("JS", "Permission asked   1") ;
			ActivityCompat.requestPermissions(  this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					1);

		}
	}  

	// result of the location permission request
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults)    {
		// Only request code 1 is handled. An empty grantResults array, which means the request was
		// cancelled, is treated the same as a refusal.
		if (requestCode == 1) {


			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {      
				Log.d("JS", "Permission Granted, Geolocation .");  
			} else {                           
				Toast.makeText(this.getApplicationContext() , "Geolocation refused" , Toast.LENGTH_LONG).show();
			}
			return;
		}
	}

	// ---------------------------------------------------------------------------------------------------------
	//                    On Create : MapActivity
	//-----------------------------------------------------------------------------------------------------------
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The compass service starts before any other setup. The pause, stop and destroy overrides
		// stop it again.
		startService(new Intent(this, CompassJs.class));

		Log.d("JS", "MapActivityF_1_tce_"   + JsGuideV.type   + "__" + JsGuideV.choice + "_" + JsGuideV.step + "_" +
				JsGuideV.siteId + "_"  + JsGuideV.tourId+"_" );

		Log.d("JS", "MapActivityF__0__in____");

		Context context = MyApplication.getAppContext();
		// A permit-all thread policy stops StrictMode from flagging disk or network work on the
		// main thread.
		StrictMode.ThreadPolicy policy =
				new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// osmdroid's configuration is loaded from the default preferences before the layout is
		// set.
		Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context));

		// The redraw request is cleared here. It is set again below only when startFlag is 1.
		JsGuideV.redrawFlag = 0 ;

		PreferencesStore preferencesStore = new PreferencesStore(context);

		// stateFlag 5 saves the database state and any other value loads it. Both run before the
		// databases are opened.
		if (JsGuideV.stateFlag == 5 ) {
			preferencesStore.saveState();
		} else {
			preferencesStore.loadState();
		} 

		// This runs after the state save or load above, as that comment requires.
		SiteDatabase.openAllDatabases();


		// A cyclingFlag of 1 is always reset to 0 here, whatever geolocRequested holds.
		if (( JsGuideV.geolocRequested==0)   || ( JsGuideV.cyclingFlag == 1 ))  {
			JsGuideV.cyclingFlag = 0 ;
		}

		// The warning dialog shows only while mapWarningCount is 0 or 1. The incremented value is
		// stored, so a count of 0 is saved as 1.
		if (JsGuideV.mapWarningCount <=   1 )  { // actualisation of preference
			preferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor;  editor = preferences.edit();	

			// The pre-increment stores the new value and commits it synchronously. For example, a
			// count of 1 is stored as 2.
			editor.putInt("map_warning", (++JsGuideV.mapWarningCount)); 
			editor.commit(); 

			AlertDialog ad = buildMapDialog();
			ad.show();
		}

		// Intent extras take priority over saved state. If extras exist without a "theme" key,
		// getInt gives 0 and the default theme is kept.
		Bundle extras = getIntent().getExtras();
		if (extras != null) { // same theme
			theme = extras.getInt("theme");
		} else { // not same theme
			if (savedInstanceState != null) {
				theme = savedInstanceState.getInt("theme"); 
			}
		}



		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// setTheme has to come before setContentView for the theme to apply to the inflated views.
		if (theme != 0) { setTheme(theme);	}  	// set theme


		Log.d("JS", "MapActivityF__01__in____");
		setContentView(R.layout.map_activity);

		Button map_bus_button = findViewById(R.id.buttonBus) ; 

		Button zoom_mapPlus = findViewById(R.id.bt_zoom_limited) ;
		Button zoom_edit = findViewById(R.id.bt_zoom_max) ;

		prefs_offlineMap =  PreferenceManager.getDefaultSharedPreferences(context);

		// In offline mode the limited-zoom button is shown with the offline label, and edit mode
		// is turned off.
		if (prefs_offlineMap.getBoolean("offline_map", false) ) {

			zoom_mapPlus.setVisibility(View.VISIBLE) ;
			zoom_mapPlus.setText( getString(R.string.zoom_limited_offline))  ;
			JsGuideV.editMapPlus = 0 ;
		} 

		//------------------------------------------------------------------------------------------------------------

		if(JsGuideV.cityIndex== 5   ||  JsGuideV.cityIndex== 2  ||  JsGuideV.cityIndex== 6) {
			switch (JsGuideV.cityIndex ) {
			case 2: {iconIdentifier = "ic_velo_40_ico" ;} ; break ;
			case 5: {iconIdentifier = "ic_bus_40_ico" ;} ; break ;
			case 6: {iconIdentifier = "ic_bus_40_ico" ;} ; break ;

			}

			int resIdBus = getResources().getIdentifier( iconIdentifier , "drawable", getPackageName() );

			map_bus_button.setBackgroundResource( resIdBus) ;

			map_bus_button.setEnabled(true) ;
		} else {	map_bus_button.setEnabled(false) ; map_bus_button.setVisibility(View.INVISIBLE );}

		Button btnRefresh = findViewById(R.id.buttonRefresh);
		Button btnSubway = findViewById(R.id.buttonSubway) ;
		Button btnMapPlus = findViewById(R.id.buttonMapPlus) ;

		// --------------------------------------------------------------------------------------------------------------

		if (JsGuideV.startFlag  == 1) {
			JsGuideV.redrawFlag = 1 ;}

		// The max-zoom button stays visible while map-plus edit mode is still on from an earlier
		// visit.
		if  ( JsGuideV.editMapPlus == 1 )  {
			zoom_edit.setVisibility( View.VISIBLE) ;
		}

		// City 6 hides the subway button, although its text is still set further down.
		if(JsGuideV.cityIndex ==6)   {	
			btnSubway.setEnabled( false) ; btnSubway.setVisibility( View.INVISIBLE);
		}

		if(JsGuideV.cityIndex ==1) {
			btnSubway.setBackgroundResource(R.drawable.ic_vaporetto_40_ico); }

		// intent poi method ----------------------------------------------------
		if ( (JsGuideV.type ==1) || (JsGuideV.type ==3) ){
			// Map-plus is offered for type 1 or 3 only when the site's map plug is longer
			// than 7 characters. The plug must not be null.
			String sitenopMap  =  String.valueOf(SiteDatabase.getSiteNopById(String.valueOf(JsGuideV.siteId)));
			// The site id is turned into a nop through SiteDatabase, and the nop is turned into
			// the plug string through PoiDatabase.
			String filmPlug = PoiDatabase.getSitesMapPlugByNop(sitenopMap) ;

			if ( (filmPlug.length() >7)  ) {
				Log.d("JS", "MapActivityF__02__in__site__" +  JsGuideV.siteId  );
				btnMapPlus.setEnabled( true) ; btnMapPlus.setVisibility( View.VISIBLE);
			}
		}

		// for search
		if(JsGuideV.type ==11 ) {
			// Search results (type 11) offer map-plus only for cities 2 and 4.
			if ((JsGuideV.cityIndex   ==2 )  ||  (JsGuideV.cityIndex ==4 )    ) {
				btnMapPlus.setEnabled( true) ; btnMapPlus.setVisibility( View.VISIBLE);
			}}

		if(JsGuideV.cityIndex ==6 ) {	btnSubway.setText("Bus Map");}
		if(JsGuideV.cityIndex ==1 ) {	 btnSubway.setText("V. Map");
		}
		if ( JsGuideV.cyclingFlag == 1) {
			zoom_mapPlus.setVisibility(View.VISIBLE) ;
			if (JsGuideV.cityIndex==2 ) {
				zoom_mapPlus.setText( getString(R.string.zoom_limited_cycle))  ;
			}
			if (JsGuideV.cityIndex==5 ) {
				zoom_mapPlus.setText( getString(R.string.zoom_limited_bus))  ;
			} ; 
		}
		// callback-----------------------------------------------------------------------
		// Attach a listener
		View.OnClickListener myhandler = new View.OnClickListener() {

			// The fragment is looked up on every click, and every branch except subway ends with
			// setupMap so the map reflects the updated flags.
			public void onClick(View v) {



				MapFragment mapFragment = (MapFragment) (getFragmentManager().findFragmentById(R.id.map_frag));;
				SimpleDateFormat sdf = null ;

				String exactDateStr  = null ;  
				ContentValues cv = null ;
				String where = null ;

				switch (v.getId()) { 

				case R.id.buttonSubway:

					// Subway is allowed for any appLevel of 0 or more. A negative level only shows
					// the trial-ended toast.
					if (JsGuideV.appLevel >=0 ) {
						Log.d("JS", "MapActivity button_subway________" ) ;
						if(JsGuideV.cityIndex    ==6) {
							btnSubway.setBackgroundResource(R.drawable.metro_plan40_ico);
						}
						if(JsGuideV.cityIndex    ==1) {
							btnSubway.setBackgroundResource(R.drawable.ic_vaporetto_40_ico);
						}

							// REORDER_TO_FRONT brings an existing WebBrowserActivity forward
							// instead of stacking a new one. The extras pass subway=1 and a fixed
							// nop.
							Intent myIntent = new Intent(MapActivityF.this, WebBrowserActivity.class);
							myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
							myIntent.addFlags(Intent.FLAG_FROM_BACKGROUND );
							myIntent.putExtra("subway",  1 );   myIntent.putExtra("nop",  "dd"  ); 
							MapActivityF.this.startActivity(myIntent);  
					} else {
						Toast.makeText(MapActivityF.this, getString( R.string.version_trial_ended), Toast.LENGTH_SHORT).show();
					}
					break ;
					// ----------------------------------------------------------------------

				case R.id.buttonRefresh:    
					Log.d("JS", "MapActivity Refresh________" + JsGuideV.currentLat+"____"+ JsGuideV.currentLng) ;   

					// This block runs when geolocation was never requested or coarse permission is
					// missing. The runtime request is made only on API 23 and above. The toast and
					// geolocRequested=1 happen in every case.
					if  (( JsGuideV.geolocRequested==0)   || (hasCoarseLocation() == false )){  // not geolocated

						if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							if (!hasCoarseLocation()) {
								requestLocationPermission();
							}
						}

						Toast.makeText(MapActivityF.this, getString( R.string.start_geoloc), Toast.LENGTH_LONG).show();
						JsGuideV.geolocRequested = 1 ;
					}
					// Date

					if ( MapFragment.isInCoveredArea( ) ) {
						// User field 8 is copied into Splash.countText. A value of "0" means no
						// presence date has been stored yet.
						Splash.countText  =  SiteDatabase.getUserString("1", 8) ;

						if(Splash.countText.equals("0")   ) {
							// The date pattern gives day, short month name, year, hour and minute,
							// separated by spaces. It is written once into user row "1".
							sdf = new SimpleDateFormat("dd MMM yyyy HH mm");exactDateStr = sdf.format( Calendar.getInstance().getTime());

							cv = new ContentValues(); 
							cv.put("ufirstpresencedate", exactDateStr);        // new present date of user
							where = "1";  SiteDatabase.updateUser( where,cv) ;
						}
					}// end of covered area
					// Refresh restarts the compass service and sets a redraw request before
					// rebuilding the map.
					startService(new Intent(MapActivityF.this, CompassJs.class));
					JsGuideV.redrawFlag = 1 ;
					mapFragment.setupMap() ;

					break ;

					//
					//-------------------------button plus  -------------------------------------------------------					
				case R.id.buttonMapPlus:      

					// The counter is incremented before the access gate, so presses that are
					// refused are counted too.
					SiteDatabase.incrementUserField("1", "unote",  1) ;
					//control end version
					if (JsGuideV.appLevel > 0 || JsGuideV.configPrice == 10 ) {
						Log.d("JS", "MapActivity button_mapPlus___0____niveau=_" +  JsGuideV.appLevel + "___editMap=  "+  JsGuideV.editMapPlus +  "___intPrice_plus=  " + JsGuideV.configPrice) ;



						// Each allowed press flips editMapPlus between 0 and 1, and the max-zoom
						// button is shown or hidden along with it.
						if (JsGuideV.editMapPlus == 0 )  { // on active le mode édition

							JsGuideV.editMapPlus = 1 ;  
							zoom_edit.setVisibility( View.VISIBLE) ;
							zoom_edit.setText( getString(R.string.zoom_max_mapplus))  ; //
							Toast.makeText(MapActivityF.this, ""+ getString(R.string.end_map_plus), Toast.LENGTH_SHORT).show();

						} else {

							JsGuideV.editMapPlus = 0 ; 
							zoom_edit.setVisibility( View.INVISIBLE) ;

						}

					} 
					else {
						try {
							Toast.makeText(MapActivityF.this,  getString( R.string.version_trial_ended), Toast.LENGTH_SHORT).show();
						}  catch (Exception e){	e.printStackTrace();}}

					Log.d("JS", "MapActivity button_mapPlus_______niveau=_" +  JsGuideV.appLevel + "___editMap=  "+  JsGuideV.editMapPlus +  "___intPrice_plus=  " + JsGuideV.configPrice  ) ;

					mapFragment.setupMap() ;

					break ;

					// --------------------------map news bus   details-------------------------------------------

				case R.id.buttonBus:     // station map																			

					// This uses the same gate as map-plus. Each press toggles cyclingFlag and its
					// zoom button together.
					if (JsGuideV.appLevel > 0 || ( JsGuideV.configPrice == 10)) {

						// Turning cycling on shows the limited-zoom button. Its label is the
						// cycling text for city 2 and the bus text for cities 5 and 6.
						if (JsGuideV.cyclingFlag == 0 ) {
							JsGuideV.cyclingFlag = 1 ;

							zoom_mapPlus.setVisibility(View.VISIBLE) ;
							if (JsGuideV.cityIndex==2 ) {
								zoom_mapPlus.setText( getString(R.string.zoom_limited_cycle))  ;
							}
							if (JsGuideV.cityIndex==5  ||  JsGuideV.cityIndex==6) {
									zoom_mapPlus.setText( getString(R.string.zoom_limited_bus))  ;
							} ; 
							// In search mode (type 11), turning cycling on also asks for a redraw.
							if (JsGuideV.type == 11 )  { // search mode
								JsGuideV.redrawFlag = 1;
							} 

							// The extra toast appears only when the stored "warning_press_again"
							// count is above 8. This class does not write that key.
							if (prefs_offlineMap.getInt("warning_press_again", 0)  >  8 ) {
								Toast.makeText(MapActivityF.this, ""+ getString(R.string.end_map_plus), Toast.LENGTH_SHORT).show();
							}

						} else {
							JsGuideV.cyclingFlag = 0 ;
							zoom_mapPlus.setVisibility( View.INVISIBLE) ;

						}
					} else {

						Toast.makeText(MapActivityF.this,   getString( R.string.version_plus_only), Toast.LENGTH_SHORT).show();
					}

					mapFragment.setupMap() ;
					break ; }

			}  };

			// --------------------------------------------------------------------------------------------------------------------------
			btnSubway.setOnClickListener(myhandler);
			// The same handler is attached to four buttons. The two zoom buttons get no listener
			// here.
			btnRefresh.setOnClickListener(myhandler);
			btnMapPlus.setOnClickListener(myhandler);
			map_bus_button.setOnClickListener(myhandler);


			// map building and visualisation

			Log.d("JS", "MapActivityF__2__in____");
			// This is the initial map build. Here, unlike in the click handler, a missing fragment
			// is checked for and only logged.
			MapFragment mapFragment = (MapFragment) (getFragmentManager().findFragmentById(R.id.map_frag));
			if (mapFragment !=null ) {
				Log.d("JS", "MapActivityF__3__in____");
				mapFragment.setupMap() ;
			} else {
				Log.d("JS", "MapActivityF__4__in____");
			}

			// startFlag is cleared so later recreations skip the forced redraw set above.
			JsGuideV.startFlag = 0 ;

		}

		@Override
		public  void onDestroy()
		{
			super.onDestroy();
			Log.d("JS", "MapActivityF Destroy "   );
			// The compass service is stopped each time the screen is destroyed.
			stopService(new Intent(MapActivityF.this, CompassJs.class));

		}
		@Override
		protected void  onPause()
		{
			super.onPause();
			Log.d("JS", "MapActivityF Pause "   );
			// The service is stopped on pause. onResume restarts it only when compassEnabled is 1.
			stopService(new Intent(MapActivityF.this, CompassJs.class));
		}



		@Override
		protected void  onResume()
		{
			super.onResume();
			Log.d("JS", "MapActivityF Resume "   );
			// The restart depends on compassEnabled, unlike onCreate, which starts the service
			// unconditionally.
			if (JsGuideV.compassEnabled==1 ) {

				startService(new Intent(MapActivityF.this, CompassJs.class));
			}
		}



		@Override


		public void onBackPressed() {

			// The default back handling runs first. The redirect follows only when backToMapFlag
			// is 1, and the flag is cleared so it happens once.
			super.onBackPressed();

			if ( JsGuideV.backToMapFlag  ==1 ) {
				JsGuideV.backToMapFlag  = 0 ;

				Log.d("JS", "MapActivityF_backPressed"   );
				Intent myIntent = new Intent(MapActivityF.this, JsGuideV.class);
				myIntent.putExtra("action", 1  );
				// The two flags are separate bits, so adding them equals OR-ing them. An existing
				// JsGuideV instance is reused and the activities above it are cleared.
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						+ Intent.FLAG_ACTIVITY_SINGLE_TOP);

				MapActivityF.this.startActivity(myIntent);



				finish() ;
			}
		}
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// Keeps the theme id so onCreate can restore it when there are no intent extras.
			outState.putInt("theme", theme); // save theme
		}
		@Override
		public void onStart() {
			super.onStart();

		}

		@Override
		public void onStop() {
			super.onStop();
			Log.d("JS", "MapActivityF Stop "   );
			// The service is stopped on stop as well as on pause.
			stopService(new Intent(MapActivityF.this, CompassJs.class));

		}    
	}
