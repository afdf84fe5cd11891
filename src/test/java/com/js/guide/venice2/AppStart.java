package com.js.guide.venice2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does: Splash loads the databases, then opens JsGuideV.
 */
final class AppStart {

    private AppStart() {
    }

    /** Runs the main looper until the activity has started another one, and returns its intent. */
    static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(25);
            }
        }
        return next;
    }

    /**
     * Splash, its load, then JsGuideV with the main menu shown; LocationAsked too when JsGuideV
     * starts it (location permission granted).
     */
    static JsGuideV toMainMenu() throws InterruptedException {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent hub = nextStarted(splash);
        JsGuideV main = Robolectric.buildActivity(JsGuideV.class, hub).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // JsGuideV asks for the voice data check, left unanswered here, and starts LocationAsked
        // when the location permission is granted.
        for (Intent started = shadowOf(main).getNextStartedActivity(); started != null;
                started = shadowOf(main).getNextStartedActivity()) {
            if (started.getComponent() != null && LocationAsked.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildActivity(LocationAsked.class, started).setup();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return main;
    }

    /** Grants the location permissions and puts the device at lat, lng, as its GPS reports. */
    static void locateAt(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The device moves to lat, lng: its GPS reports it to those listening, and time passes. */
    static void moveTo(double lat, double lng) {
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(lat);
        moved.setLongitude(lng);
        moved.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(moved);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }
}
