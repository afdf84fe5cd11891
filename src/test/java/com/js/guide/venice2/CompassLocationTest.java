/*
 * Tests the compass service and the location feed that the hub starts. The first test registers an
 * accelerometer and a magnetometer and starts the app. It creates CompassJs from the intent the
 * start produced and feeds it readings that end up in JsGuideV.bearing. It then checks that the
 * map turns by the negated bearing and that pausing the hub stops the service and removes its
 * sensor listener. The second test answers the location request by hand, builds LocationAsked, and
 * checks that the last fix and then a simulated move both reach currentLat and currentLng.
 */
package com.js.guide.venice2;

import static com.js.guide.venice2.MainMenuTest.click;
import static com.js.guide.venice2.MainMenuTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The compass service (CompassJs) and the location updates (LocationAsked) that JsGuideV starts. */
@RunWith(RobolectricTestRunner.class)
public class CompassLocationTest {

    @Test
    public void readingsBecomeASmoothedBearingThatTurnsTheMapAndStopOnPause() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // The sensors are added before the app starts, so they exist when the service is created.
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        AppStart.locateAt(45.43660, 12.33300);
        JsGuideV hub = AppStart.toMainMenu();
        // The start is expected to launch CompassJs; calling only create() is enough for the
        // readings below to reach it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CompassJs.class.getName(), started.getComponent().getClassName());
        ServiceController<CompassJs> compass = Robolectric.buildService(CompassJs.class, started).create();

        // Lying flat, the device's y axis towards the magnetic north, then its x axis: the second
        // reading is smoothed, so the heading moves only part of the way (atan2(-4.5, 25.5)).
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, 9.81f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] {0f, 30f, -40f}).build());
        // With gravity along z and the field along y (0, 30, -40), the device faces magnetic
        // north, so the bearing is 0.
        assertEquals(0f, JsGuideV.bearing, 0.01f);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] {30f, 0f, -40f}).build());
        // atan2(-4.5, 25.5) is about -10.0 degrees, which is reported as 350.
        assertEquals(350.0f, JsGuideV.bearing, 0.05f);

        // The compass is switched on before the map opens, so the map uses the bearing.
        JsGuideV.compassEnabled = 1;
        click((SitesListFragment) shown(hub), 3);
        MapActivityF map = MapTest.openMap(hub);
        // The map's orientation is the bearing negated, about -350 here.
        assertEquals(-JsGuideV.bearing, MapTest.mapView(map).getMapOrientation(), 0.05f);

        // Pausing the hub is expected to stop the service; destroying it must then reset
        // compassRunning to 0 and remove its sensor listener.
        hub.onPause();
        assertEquals(CompassJs.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        compass.destroy();
        assertEquals(0, JsGuideV.compassRunning);
        assertFalse(sensors.hasListener(compass.get()));
    }

    @Test
    public void aGrantedLocationFeedsTheGuideFromTheLastFixThenFromUpdates() throws Exception {
        JsGuideV hub = AppStart.toMainMenu();
        // No location permission has been granted yet, so the start requests fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(hub).getLastRequestedPermission().requestedPermissions[0]);
        AppStart.locateAt(45.43710, 12.33590);
        // Request code 1 with a granted result is what makes the hub start LocationAsked; the fix
        // is put in place before this answer.
        hub.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertEquals(LocationAsked.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(LocationAsked.class, started).setup();
        // After idling, the last known fix from locateAt reaches the statics unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(45.43710, JsGuideV.currentLat, 1e-9);
        assertEquals(12.33590, JsGuideV.currentLng, 1e-9);

        // moveTo reports a new fix and lets three seconds pass; the update must replace the
        // earlier position.
        AppStart.moveTo(45.43220, 12.32790);
        assertEquals(45.43220, JsGuideV.currentLat, 1e-9);
        assertEquals(12.32790, JsGuideV.currentLng, 1e-9);
    }
}
