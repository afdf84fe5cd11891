/*
 * Runs as a started, unbound service. onCreate registers both sensors, each reading updates one
 * smoothed vector, and once both vectors exist the heading is recomputed. onDestroy unregisters
 * the listener and clears the running flag.
 */
package com.js.guide.venice2;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.util.Log;

/**
 * Background compass. While started it reads the accelerometer and the magnetic field, smooths
 * both with LowPassFilter and keeps JsGuideV.bearing, the heading in degrees from north (0 to
 * 360), which the map turns against. compassRunning is 1 while it runs.
 */
public class CompassJs extends Service implements SensorEventListener {

	private SensorManager sensorManager;
	private float[] gravity;
	private float[] geomagnetic;

	@Override
	public void onCreate() {
		super.onCreate();
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		// If either sensor is missing, nothing is registered, yet compassRunning still becomes 1
		// and bearing keeps its last value.
		if (accelerometer != null && magnetometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
			sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
		}
		JsGuideV.compassRunning = 1;
		Log.d("JS", "CompassJs start");
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// The values are cloned because SensorEvent arrays can be reused by the system. The
			// first reading passes a null previous value.
			gravity = LowPassFilter.lowPass(event.values.clone(), gravity);
		}
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			geomagnetic = LowPassFilter.lowPass(event.values.clone(), geomagnetic);
		}
		// A heading needs both vectors, so readings that arrive before each sensor has reported
		// once are only stored.
		if (gravity == null || geomagnetic == null) {
			return;
		}
		float[] rotation = new float[9];
		// getRotationMatrix returns false when the vectors give no usable matrix, for example in
		// free fall, and bearing is then left unchanged.
		if (SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
			float[] orientation = new float[3];
			SensorManager.getOrientation(rotation, orientation);
			// The azimuth comes in radians from -π to π. For example, -90° becomes (-90 + 360) %
			// 360 = 270.
			JsGuideV.bearing = ((float) Math.toDegrees(orientation[0]) + 360f) % 360f;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onDestroy() {
		sensorManager.unregisterListener(this);
		JsGuideV.compassRunning = 0;
		Log.d("JS", "CompassJs stop");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
