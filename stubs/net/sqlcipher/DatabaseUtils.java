/*
 * Stand-in for SQLCipher for Android's DatabaseUtils (see database.SQLiteDatabase).
 */
package net.sqlcipher;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseUtils {

    /** The number of rows in the table. */
    public static long queryNumEntries(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }
}
