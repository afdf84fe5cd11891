/*
 * Stand-in for Cloud Firestore: one document, read and written as JSON (see FirebaseFirestore).
 * set replaces the document; update merges the given fields into it and fails when it does not
 * exist, as in the real library.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore store;
    private final String key;

    DocumentReference(FirebaseFirestore store, String collection, String id) {
        this.store = store;
        this.key = collection + "/" + id;
    }

    public Task<Void> set(Map<String, Object> data) {
        try {
            write(new JSONObject(data));
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> update(Map<String, Object> fields) {
        try {
            JSONObject json = read();
            if (json == null) {
                throw new IOException("No document to update: " + key);
            }
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                json.put(field.getKey(), JSONObject.wrap(field.getValue()));
            }
            write(json);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<DocumentSnapshot> get() {
        try {
            return Tasks.forResult(new DocumentSnapshot(read()));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private JSONObject read() throws Exception {
        File folder = FirebaseFirestore.folder();
        String text;
        if (folder == null) {
            synchronized (store.memory) {
                text = store.memory.get(key);
            }
        } else {
            File file = new File(folder, key + ".json");
            text = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        }
        return text == null ? null : new JSONObject(text);
    }

    private void write(JSONObject json) throws IOException {
        File folder = FirebaseFirestore.folder();
        if (folder == null) {
            synchronized (store.memory) {
                store.memory.put(key, json.toString());
            }
        } else {
            File file = new File(folder, key + ".json");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
