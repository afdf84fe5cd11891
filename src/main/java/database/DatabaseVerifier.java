package database;

import android.database.Cursor;

import com.js.guide.venice2.MyApplication;
import com.js.guide.venice2.SiteDatabase;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Checks the installed main database (databases/dbin) before the guide keeps it.
 */
public class DatabaseVerifier {

    private static final String[] GUIDE_TABLES = {"sites", "restaus", "shops", "tours"};

    /**
     * The number of the guide's content tables (sites, restaus, shops, tours) that the installed
     * file holds: 4 for a complete guide database, 0 for an empty or unreadable file.
     */
    public static int verify() {
        String path = MyApplication.getAppContext().getDatabasePath("dbin").getPath();
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(path, SiteDatabase.dbPassword, null);
            try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name IN (?, ?, ?, ?)",
                    GUIDE_TABLES)) {
                c.moveToFirst();
                return c.getInt(0);
            }
        } catch (Exception e) {
            return 0;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
