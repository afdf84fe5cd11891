package com.js.guide.venice2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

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

    /** Splash, its load, then JsGuideV with the main menu shown. */
    static JsGuideV toMainMenu() throws InterruptedException {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent hub = nextStarted(splash);
        JsGuideV main = Robolectric.buildActivity(JsGuideV.class, hub).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
