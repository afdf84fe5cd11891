/*
 * Runs as a screen with no layout that, once location permission is held, subscribes to fused
 * location updates and reads the last known location, then finishes right away. Each fix that
 * arrives overwrites the shared static fields JsGuideV.currentLat and JsGuideV.currentLng.
 * JsGuideV.locationStarted is set to 1 when the update request is made. The lifecycle overrides
 * only log.
 */
package com.js.guide.venice2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import androidx.core.content.ContextCompat;

/**
 * activity when permission accepted
 * update location via callback
 * 
 */

public   class LocationAsked  extends Activity {

	// location updates interval - 10sec
	private long UPDATE_INTERVAL = 10000;
	
	// fastest updates interval - 2 sec
	private long FASTEST_INTERVAL = 2000; 
  
	
	/**
	 * The whole setup happens here. The activity calls finish() on every path, so it never stays
	 * in the foreground.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("JS", "LocationAsked init"   );
		
		// A result can carry several locations in order. Each one overwrites the shared
		// coordinates, so the last location in the batch is the one that remains.
		LocationCallback mLocationCallback = new LocationCallback() {
		    @Override
		    public void onLocationResult(LocationResult locationResult) {
		        if (locationResult == null) {
		            return;
		        }
		        for (Location location : locationResult.getLocations()) {
		        	JsGuideV.currentLat= location.getLatitude();
		        	JsGuideV.currentLng= location.getLongitude() ;
		        	
		        }
		 
		    }
		};
		FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
	
		// The activity exits only when neither fine nor coarse permission is granted. Either one
		// alone is enough to go on and request updates.
		if (ContextCompat.checkSelfPermission( this,  Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED                   
				&& ContextCompat.checkSelfPermission( this,  Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED   ) {             

			finish() ;
			return;
		}
		else { // permission granted
 
	    	// This flag is set before the request is made and is not reset anywhere in this
	    	// activity.
	    	JsGuideV.locationStarted = 1 ;
			// High-accuracy updates arrive about every 10000 ms but can come as often as every
			// 2000 ms if other clients request faster fixes.
			LocationRequest mLocationRequest = new LocationRequest();
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY  );
			mLocationRequest.setInterval(UPDATE_INTERVAL);
			mLocationRequest.setFastestInterval( FASTEST_INTERVAL);
			// Passing the main looper means onLocationResult runs on the UI thread.
			mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback,
					Looper.getMainLooper());
 			
		}
	
		//  last reached location
		if (ContextCompat.checkSelfPermission( this,  Manifest.permission.ACCESS_FINE_LOCATION)       
				== PackageManager.PERMISSION_GRANTED                    
				&& ContextCompat.checkSelfPermission( this,  Manifest.permission.ACCESS_COARSE_LOCATION)       
				== PackageManager.PERMISSION_GRANTED     ) {  
	         // This last-location read runs only when both fine and coarse permission are granted.
	         // The update request above needs just one of them.
	         LocationServices.getFusedLocationProviderClient(this).getLastLocation()
             .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                 @Override
                 public void onSuccess(Location location) {
                     // Got last known location. In some rare situations this can be null.
                     if (location != null) {
                     	// A null last location leaves the coordinates as they were.
                     	JsGuideV.currentLat = location.getLatitude () ;
                     	JsGuideV.currentLng = location.getLongitude()  ;
                      }
                 }
             });
	}
		


		// The activity finishes as soon as both requests are issued. Its results arrive later
		// through the callbacks.
		finish() ;

	}

     	@Override
	public  void onDestroy()
	   {
		   super.onDestroy();
		   Log.d("JS", "LocationAsked Destroy "   );
	   }
   
	@Override
	protected void  onPause()
	   {
		   super.onPause();
		   Log.d("JS", "LocationAsked Pause "   );
	   }
	@Override
	protected void  onResume()
	   {
		   super.onResume();
		   Log.d("JS", "LocationAsked Resume "   );
	   }
	   @Override
	   public void onStop() {
	      super.onStop();
	      Log.d("JS", "LocationAsked stop"  );
	   }
	   
}
