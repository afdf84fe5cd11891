/*
 * Stand-in for Cloud Firestore. There is no Firestore server here: documents are kept on this
 * machine, as one JSON file each (<folder>/<collection>/<document>.json), in the folder that the
 * system property "firestore.dir" names, so that they outlive the app's own data. Without that
 * setting they are kept in memory only. Tasks complete at once.
 */
package com.google.firebase.firestore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;
    final Map<String, String> memory = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    /** The folder of the documents, or null when they are kept in memory. */
    static File folder() {
        String dir = System.getProperty("firestore.dir");
        return dir == null || dir.isEmpty() ? null : new File(dir);
    }
}
