package com.js.guide.venice2;

import android.content.Context;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * SQLCipher open helper. The native libraries must be loaded before any database is opened.
 */
public class VeniceDatabaseHelper extends SQLiteOpenHelper {

	String dbName = null;

	/**
	 * 
	 * @param context
	 *            Database context
	 * @param name
	 *            Database name
	 * @param factory
	 *            Database cursor factory
	 * 
	 * @param version
	 *            Database version
	 * 
	 * @see SQLiteOpenHelper#SQLiteOpenHelper(Context context, String name,
	 *      SQLiteDatabase.CursorFactory factory, int version)
	 */
	public VeniceDatabaseHelper(final Context context, final String name,
			final SQLiteDatabase.CursorFactory factory, final int version) {
		super(context, name, factory, version);

		// This must follow super, since a constructor's first statement is the super call. It runs
		// before any getWritableDatabase call.
		SQLiteDatabase.loadLibs(context);

	}

	/**
	 * This method called by {@link #getWritableDatabase()} and
	 * {@link #getReadableDatabase()} only if the database doesn't exit ( first
	 * call )
	 * 
	 * @param db
	 *            Database object
	 */
	@Override
	public void onCreate(final SQLiteDatabase db) {
		Log.d("JS", "VBaseSQLite____Create DB0_____");

		if (SiteDatabase.checkDbExists()) {
			// nothing to do
		} else {
			db.isOpen();
		}
	}

	/**
	 * If the database version change ...
	 * 
	 * @param db
	 *            Database object
	 * @param oldVersion
	 *            Previous version
	 * @param newVersion
	 *            New version
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		Log.d("JS", "VBaseSQLite____upgrade0_____");

		db.execSQL("DROP TABLE sites;");
		db.execSQL("DROP TABLE tours;");
		db.execSQL("DROP TABLE restaus;");
		db.execSQL("DROP TABLE shops;");
		db.execSQL("DROP TABLE toilets;");
		db.execSQL("DROP TABLE favorite;");
		db.execSQL("DROP TABLE user;");
		onCreate(db);
		Log.d("JS", "VBaseSQLite____upgrade1_____");

	}
}
