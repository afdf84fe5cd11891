/*
 * Stand-in for Cloud Firestore: what a document held when it was read (see FirebaseFirestore).
 * JSON arrays come back as lists, as Firestore gives them.
 */
package com.google.firebase.firestore;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public Object get(String field) {
        if (data == null) {
            return null;
        }
        Object value = data.get(field);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    list.add(array.get(i));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            return list;
        }
        return value;
    }
}
