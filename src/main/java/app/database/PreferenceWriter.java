package app.database;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.js.guide.venice2.JsGuideV;
import com.js.guide.venice2.SiteDatabase;
import com.js.guide.venice2.Splash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Backs up, for each device, the user's favourites of each type (site, restaurant and shop nops,
 * tour ids), favourite places and user row in Firestore (collection "users", one document per
 * device id), so that a new install on the device finds them again. Every call waits for nothing:
 * it acts when its Firestore task completes.
 */
public class PreferenceWriter {

    private static final String[] LISTS = {"sites", "restaus", "tours", "shops"};

    private static DocumentReference document(String deviceId) {
        return FirebaseFirestore.getInstance().collection("users").document(deviceId);
    }

    private static void whenRead(String deviceId, com.google.android.gms.tasks.OnSuccessListener<DocumentSnapshot> then) {
        Task<DocumentSnapshot> read = document(deviceId).get();
        read.addOnSuccessListener(Runnable::run, then);
    }

    /** Creates the device's document, with no favourite, when it has none yet. */
    public static void prepare(final String deviceId) {
        whenRead(deviceId, stored -> {
            if (!stored.exists()) {
                Map<String, Object> empty = new HashMap<>();
                for (String list : LISTS) {
                    empty.put(list, new ArrayList<String>());
                }
                empty.put("places", new ArrayList<Object>());
                document(deviceId).set(empty);
            }
        });
    }

    /**
     * Adds the current favourites and favourite places to those of the device's document, and
     * stores the user row there when the document holds none yet.
     */
    public static void sync(final String deviceId) {
        final Map<String, Object> current = currentState();
        whenRead(deviceId, stored -> {
            Map<String, Object> merged = new HashMap<>(current);
            for (String list : LISTS) {
                merged.put(list, union(stored.get(list), current.get(list)));
            }
            merged.put("places", union(stored.get("places"), current.get("places")));
            if (stored.get("user") != null) {
                merged.put("user", stored.get("user"));
            }
            if (stored.exists()) {
                document(deviceId).update(merged);
            } else {
                document(deviceId).set(merged);
            }
        });
    }

    /** Replaces the favourites, favourite places and user row of the device's document. */
    public static void backup(final String deviceId) {
        final Map<String, Object> current = currentState();
        whenRead(deviceId, stored -> {
            if (stored.exists()) {
                document(deviceId).update(current);
            } else {
                document(deviceId).set(current);
            }
        });
    }

    /**
     * Puts the device's stored favourites into JsGuideV's lists and Splash.entries, and its user
     * row into Splash.settings, and marks them pending (Splash.mode, Splash.tabIndex) for
     * JsGuideV.onCreate to apply.
     */
    public static void restore(final String deviceId) {
        whenRead(deviceId, stored -> {
            if (!stored.exists()) {
                return;
            }
            List<ArrayList<String>> targets = new ArrayList<>();
            targets.add(JsGuideV.sitePrefs);
            targets.add(JsGuideV.restPrefs);
            targets.add(JsGuideV.tourPrefs);
            targets.add(JsGuideV.shopPrefs);
            for (int i = 0; i < LISTS.length; i++) {
                targets.get(i).clear();
                for (Object nop : asList(stored.get(LISTS[i]))) {
                    targets.get(i).add(String.valueOf(nop));
                }
            }
            Splash.entries.clear();
            for (Object place : asList(stored.get("places"))) {
                Map<?, ?> p = (Map<?, ?>) place;
                Splash.entries.add(new FavoriteRecord((String) p.get("nfr"), number(p.get("lat")).doubleValue(),
                        number(p.get("longi")).doubleValue(), number(p.get("cat")).intValue()));
            }
            Splash.mode = 1;
            Map<?, ?> user = (Map<?, ?>) stored.get("user");
            if (user != null) {
                Splash.settings = new PrefsHolder(1, (String) user.get("udevid"), number(user.get("usubnbre")).intValue(),
                        number(user.get("uamount")).intValue(), number(user.get("unote")).intValue(),
                        number(user.get("udbversion")).intValue(), number(user.get("uappversion")).intValue(),
                        (String) user.get("ufirstdate"), (String) user.get("ufirstpresencedate"),
                        number(user.get("uetat")).intValue(), number(user.get("univeau")).intValue(),
                        number(user.get("uinstal")).intValue());
                Splash.tabIndex = 1;
            }
        });
    }

    /** Records one value, such as a purchase ("pp" and its amount), in the device's document. */
    public static void write(final String deviceId, final String key, final int value) {
        whenRead(deviceId, stored -> {
            Map<String, Object> field = new HashMap<>();
            field.put(key, value);
            if (stored.exists()) {
                document(deviceId).update(field);
            } else {
                document(deviceId).set(field);
            }
        });
    }

    /** The favourites of each type, the favourite places and the user row, as stored. */
    private static Map<String, Object> currentState() {
        List<ArrayList<String>> lists = new ArrayList<>();
        lists.add(JsGuideV.sitePrefs);
        lists.add(JsGuideV.restPrefs);
        lists.add(JsGuideV.tourPrefs);
        lists.add(JsGuideV.shopPrefs);
        Map<String, Object> state = new HashMap<>();
        for (int i = 0; i < LISTS.length; i++) {
            lists.get(i).clear();
            SiteDatabase.savePrefByType(i + 1);
            state.put(LISTS[i], new ArrayList<>(lists.get(i)));
        }
        Splash.entries.clear();
        SiteDatabase.loadFavorites();
        List<Object> places = new ArrayList<>();
        for (FavoriteRecord entry : Splash.entries) {
            Map<String, Object> place = new HashMap<>();
            place.put("nfr", entry.getNfr());
            place.put("lat", entry.getLat());
            place.put("longi", entry.getLongi());
            place.put("cat", entry.getCat());
            places.add(place);
        }
        state.put("places", places);
        PrefsHolder user = SiteDatabase.getUserById(1);
        if (user != null) {
            Map<String, Object> row = new HashMap<>();
            row.put("udevid", user.getDevId());
            row.put("usubnbre", user.getSubNumber());
            row.put("uamount", user.getAmount());
            row.put("unote", user.getNote());
            row.put("udbversion", user.getDbVersion());
            row.put("uappversion", user.getAppVersion());
            row.put("ufirstdate", user.getFirstDate());
            row.put("ufirstpresencedate", user.getFirstPresenceDate());
            row.put("uetat", user.getState());
            row.put("univeau", user.getLevel());
            row.put("uinstal", user.getInstal());
            state.put("user", row);
        }
        return state;
    }

    private static List<?> asList(Object value) {
        return value instanceof List ? (List<?>) value : new ArrayList<>();
    }

    /** The items of both lists, each once, the stored ones first. */
    private static List<Object> union(Object stored, Object current) {
        List<Object> merged = new ArrayList<>();
        for (Object item : asList(stored)) {
            if (!merged.contains(item)) {
                merged.add(item);
            }
        }
        for (Object item : asList(current)) {
            if (!merged.contains(item)) {
                merged.add(item);
            }
        }
        return merged;
    }

    private static Number number(Object value) {
        return value instanceof Number ? (Number) value : 0;
    }
}
