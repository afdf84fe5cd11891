/*
 * Stand-in for Firebase Analytics: there is no analytics server here, so the events it is given
 * are recorded in memory, in the order they come, and written to the log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    private static FirebaseAnalytics instance;
    private final List<Bundle> events = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Bundle event = new Bundle(params);
        event.putString("event", name);
        synchronized (events) {
            events.add(event);
        }
        Log.d("FirebaseAnalytics", name + " " + params);
    }

    /** The events recorded so far, each with its name under "event". */
    public List<Bundle> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
