/*
 * Takes one photo with the preview's camera, saves it as a JPEG named after the current site,
 * restaurant or shop, and closes. On Android 6 and later, onCreate checks the storage and camera
 * permissions and finishes the activity if either is missing; otherwise it applies the theme
 * passed in the intent and inflates the camera layout. A capture click calls onButtonClicked. Its
 * JPEG callback writes the file, updates the site's photo count and last photo date, registers the
 * file with the media scanner, optionally writes GPS EXIF tags, and finishes. The CompassJs
 * service is stopped on pause, stop and destroy, and restarted on resume when
 * JsGuideV.compassRunning is 1.
 */
package com.js.guide.venice2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import androidx.core.content.ContextCompat;

public class CameraActivity extends Activity {

	/**
	 * Type segment of the file name; jpegCallback sets "1" for types 1 and 3, "2" for type 2 and
	 * "4" for type 4.
	 */
	private String photoType = "1"; // default

	CameraPreview cameraHolder;

	String savedPhotoPath;
	/**
	 * Set to 1 by the first click so later clicks return early; only onCreate resets it to 0.
	 */
	int capturing = 0;
	/**
	 * Set to 1 while a camera permission request is pending, which makes onCreate finish instead
	 * of inflating the layout.
	 */
	int permissionRequested = 0;

	/**
	 * Record code used as the code segment of the file name; it keeps its previous value when
	 * JsGuideV.type is none of 1 to 4.
	 */
	String photoCode = " ";

	Context appContext;

	private boolean hasCameraPermission() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * When storage permission is missing, this method itself shows the toast and finishes the
	 * activity before returning false.
	 */
	private boolean hasStoragePermission(Context context) {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		Toast.makeText(
				getApplicationContext(),
				this.getString(R.string.picStorageImpossible),
				Toast.LENGTH_LONG).show();
		finish();
		return false;
	}

	/**
	 * Both branches request the camera permission with request code 1, the code
	 * onRequestPermissionsResult checks. The rationale test only changes the toast and the log.
	 */
	private void requestCameraPermission() {
		// If we should provide rational to our user

		if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.CAMERA)) {
			Toast.makeText(this, "permission Camera asked", Toast.LENGTH_LONG)
					.show();
			Log.d("JS", "Permission camera not asked   1");

			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.CAMERA }, 1);

		} else {
			Log.d("JS", "Permission camera asked   1");

			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.CAMERA }, 1);
		}

	}

	/**
	 * Writes latitude and longitude as EXIF rationals in the form "deg/1,min/1,millis/1000". For
	 * example, 45.4375 gives 45 degrees, floor(0.4375*60)=26 minutes, and
	 * (45.4375-45.4333...)*3600000 ≈ 15000, which is 15 seconds.
	 */
	public void writeGeoTags(String filePath, double dLatitude, double dLongitude) {
		ExifInterface exif = null;
		int num1Lat;
		int num1Lon;
		int num2Lat;
		int num2Lon;
		double offset;
		try {
			exif = new ExifInterface(filePath);
			// Convert the latitude to a string format suitable
			num1Lat = (int) Math.floor(dLatitude);
			num2Lat = (int) Math.floor((dLatitude - num1Lat) * 60);
			offset = (dLatitude - ((num1Lat) + ((double) num2Lat / 60))) * 3600000;
			String cord1Lat = String.valueOf(num1Lat);
			String cord2Lat = String.valueOf(num2Lat);
			String cord3Lat = String.valueOf(offset);
			String LatitudeCoords = cord1Lat + "/1," + cord2Lat + "/1,"
					+ cord3Lat + "/1000";
			// Convert the longitude to a string format suitable
			num1Lon = (int) Math.floor(dLongitude);
			num2Lon = (int) Math.floor((dLongitude - num1Lon) * 60);
			offset = (dLongitude - ((num1Lon) + ((double) num2Lon / 60))) * 3600000;
			cord1Lat = String.valueOf(num1Lon);
			cord2Lat = String.valueOf(num2Lon);
			cord3Lat = String.valueOf(offset);
			String LongitudeCoords = cord1Lat + "/1," + cord2Lat + "/1,"
					+ cord3Lat + "/1000";
			// Write the coordinates
			exif.setAttribute("GPSLatitude", LatitudeCoords);
			exif.setAttribute("GPSLongitude", LongitudeCoords);
			// The test is strict, so a latitude of exactly 0 is tagged "S" and a longitude of 0 is
			// tagged "W".
			if (dLatitude > 0) {
				exif.setAttribute("GPSLatitudeRef", "N");
			} else {
				exif.setAttribute("GPSLatitudeRef", "S");
			}
			if (dLongitude > 0) {
				exif.setAttribute("GPSLongitudeRef", "E");
			} else {
				exif.setAttribute("GPSLongitudeRef", "W");
			}
			// Nothing reaches the file until saveAttributes. An IOException here or when opening
			// the file is only logged.
			exif.saveAttributes();
		} catch (IOException e) {
			Log.d("JS", "PictureActivity" + e.getLocalizedMessage());
		}
	}

	public void onButtonClicked(View v) {
		Log.d("JS", "CamActivity__________2______");
		if (capturing == 1) {
			return;
		}
		capturing = 1;
		// The camera comes from the static CameraFragment.cameraPreview, so the fragment must have
		// created its preview before the button is pressed.
		cameraHolder = CameraFragment.cameraPreview;

		ShutterCallback shutterCallback = new ShutterCallback() {
			public void onShutter() {
				Log.d("JS", "onShutter'd");
			}
		};

		PictureCallback rawCallback = new PictureCallback() {
			public void onPictureTaken(byte[] data, Camera camera) {
				Log.d("JS", "onPictureTaken - raw");
			}

		};

		/** Handles data for jpeg picture */

		PictureCallback jpegCallback = new PictureCallback() {
			// Receives the encoded JPEG bytes after the shutter and raw callbacks, and does all of
			// the saving.
			public void onPictureTaken(byte[] data, Camera camera) {
				Log.d("JS", "onPictureTaken - jpg");
				String namePhoto = "x";
				String photoSiteId = String.valueOf(JsGuideV.siteId);
				FileOutputStream outStream = null;

				try {

					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					Calendar calendar = Calendar.getInstance();
					String chDate = sdf.format(calendar.getTime());

					// Write to SD Card
					if ((JsGuideV.type == 1) || (JsGuideV.type == 3) ) {
						photoCode = SiteDatabase.getSiteNopById(photoSiteId);
						photoType = "1";

					}

					if (JsGuideV.type == 2) {
						photoType = "2";
						photoCode = SiteDatabase.getRestaurantNfrById(photoSiteId);

					}

					if (JsGuideV.type == 4) {
						photoType = "4";
						photoCode = SiteDatabase.getShopNopById(photoSiteId);
					}

					// The name is the city prefix, the code, "_", the type, "_" and the 14-digit
					// yyyyMMddHHmmss stamp.
					namePhoto = JsGuideV.cityPrefixes[JsGuideV.cityIndex] + photoCode + "_"
							+ photoType + "_" + chDate;
					Log.d("JS", "cameraAct___________4_" + namePhoto);

					File mediaStorage = ExternalStorage
							.getPhotoDir(appContext);
					File fichierImage = new File(mediaStorage, namePhoto + ".jpg");
					outStream = new FileOutputStream(
							String.format(fichierImage.toString()));
					savedPhotoPath = String.format(fichierImage.toString());

					outStream.write(data);
					outStream.close();

					Log.d("JS", "onPictureTaken - wrote bytes: " + data.length);

					// create a reference to the media record by name

					// Only sites keep a count and a date of the user's photos.
					if ((JsGuideV.type == 1) || (JsGuideV.type == 3)) {
						photoCode = SiteDatabase.getSiteNopById(String
								.valueOf(JsGuideV.siteId));

						// The count is read and rewritten as count + 1, keyed by the site code
						// looked up again from JsGuideV.siteId. The stored date is the same stamp
						// used in the file name.
						int photonumb = SiteDatabase.getSitePicCountByNop(photoCode) + 1;
						SiteDatabase.updateSitePicCount(photoCode, photonumb);
						SiteDatabase.updateSiteLastPhoto(photoCode, chDate);
					}

					// Registers the new file with the media store; with a null callback nothing
					// waits for the scan to finish.
					MediaScannerConnection.scanFile(getApplicationContext(),
							new String[] { fichierImage.getAbsolutePath() },
							null, null);

					// Tags are written after the scan request, using JsGuideV.currentLat and
					// currentLng as they are when this callback runs.
					if (JsGuideV.geoTagging == 1) {
						writeGeoTags(fichierImage.getAbsolutePath(), JsGuideV.currentLat,
								JsGuideV.currentLng);
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.d("JS", "onPictureTaken - jpeg" + savedPhotoPath + "__"
						+ namePhoto + "___");
				// after camera takes a picture and saves it in a file in the
				// photo album,
				Intent resultIntent = new Intent();

				// RESULT_CANCELED with an empty intent is returned whether the file was saved or
				// an exception was caught, so the caller receives no path.
				setResult(RESULT_CANCELED, resultIntent);
				finish();
				Log.d("JS", "cameraAct___________6_");

			}
		};
		Log.d("JS", "CamActivity__________5_____");

		// Starts the capture. The three callbacks run later, and the activity finishes from the
		// JPEG callback.
		cameraHolder.camera.takePicture(
				shutterCallback, rawCallback, jpegCallback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("JS", "CamActivity__________0______");
		appContext = getApplicationContext();
		// On SDK 23 and later, a missing storage permission ends the activity here, before the
		// camera permission is checked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (hasStoragePermission(appContext)) {
				Log.d("JS", "Permission not asked 0");
			} else {
				Log.d("JS", "Permission asked   0");

				Toast.makeText(
						getApplicationContext(),
						this.getString(R.string.picStorageImpossible),
						Toast.LENGTH_LONG).show();
				finish();

				return;
			}
		} else {
			Log.d("JS", "Permission not asked sdk inf 23");

		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (hasCameraPermission()) {
				Log.d("JS", "Permission not asked 0");

			} else {
				Log.d("JS", "Permission asked   0");

				permissionRequested = 1;
				requestCameraPermission();
			}
		} else {
			Log.d("JS", "Permission not asked sdk inf 23");

		}

		// After issuing a camera permission request the activity finishes at once instead of
		// waiting for the answer, so onRequestPermissionsResult only logs or toasts the outcome.
		if (permissionRequested == 1) {
			permissionRequested = 0;
			finish();
			return;

		}

		capturing = 0;
		Intent i = getIntent();

		// getExtras() must be non-null and carry "theme". setTheme has to run before
		// setContentView so the layout inflates with that theme.
		int theme = i.getExtras().getInt("theme");
		setTheme(theme);
		if (permissionRequested == 0) {
			setContentView(R.layout.camera_sample);
		}
		permissionRequested = 0;
		Log.d("JS", "CamActivity__________1______");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("JS", "Camera __destroy___");
		// Stopping the compass service on pause, stop and destroy ties it to this activity being
		// in the foreground, and onResume restarts it.
		Intent compService = new Intent(this, CompassJs.class);
		stopService(compService);

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("JS", "Camera Pause ");
		Intent compService = new Intent(this, CompassJs.class);
		stopService(compService);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		// Make sure it's our camera request
		if (requestCode == 1) {
			// An empty result array, which Android delivers when the request is interrupted, is
			// treated the same as a refusal.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Log.d("JS", "Permission Granted, Now you can use camera");
			} else {
				Log.d("JS", "Permission Denied for Camera use");
				Toast.makeText(getApplicationContext(), "Permission Camera refused", Toast.LENGTH_LONG).show();
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d("JS", "Camera Resume ");
		// The service is restarted only when JsGuideV.compassRunning is 1, so that flag decides
		// whether returning to this screen resumes the compass.
		if (JsGuideV.compassRunning == 1) {
			Intent compService1 = new Intent(this, CompassJs.class);
			startService(compService1);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Free resources
		Log.d("JS", "Camera Stop ");
		Intent compService = new Intent(this, CompassJs.class);
		stopService(compService);

	}

}
