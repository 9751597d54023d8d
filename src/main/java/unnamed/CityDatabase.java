/*
 * Holds one shared readable handle to the city database, opened lazily through CityDbHelper, and
 * runs name-prefix queries on its city table. closeDatabase drops the handle, so the next
 * getDatabase call opens it again.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.wellatro.kepu.HipuApplication;

public class CityDatabase {
	
	private static volatile SQLiteDatabase database;
	private static String[] COLUMNS = { "c_name", "c_id", "seq", "_id" };

	/**
	 * Runs only under the class lock from getDatabase and writes the static field; if the open
	 * fails, the field stays null.
	 */
	private CityDatabase() {

		CityDbHelper dbHelper = new CityDbHelper(HipuApplication.getInstance());
		try {
			database = dbHelper.getReadableDatabase();
		} catch (SQLiteException ex) {
			
			ex.printStackTrace();
			return;
		}
	}

	public static SQLiteDatabase getDatabase() {

		// Double-checked locking on the volatile field makes concurrent callers share one open;
		// callers get null if opening failed.
		if (database == null) {

			synchronized (CityDatabase.class) {

				if (database == null)
					new CityDatabase();
			}
		}

		return database;
	}

	public static Cursor queryCities(String constraint) {
		Cursor cursor = null;

		SQLiteDatabase db = getDatabase();

		if (db != null) {
			String selection = null;
			String[] selectionArgs = null;
            if (constraint !=null)
                constraint = constraint.trim();

			// A null or blank constraint lists every city; otherwise it is a prefix, so "Be"
			// matches names starting with Be. Rows come sorted by seq, and the caller must close
			// the cursor.
			if (constraint != null && !constraint.equals("")) {
				selection = "c_name LIKE ? ";
				selectionArgs = new String[] { constraint + "%" };
			}

			try {
				cursor = db.query("city", COLUMNS, selection, selectionArgs, null, null, "seq");
			} catch (Exception ex) {
				
				ex.printStackTrace();
				// A failed query also closes the shared handle, and null is returned.
				closeDatabase();
			}
		}

		return cursor;
	}
	
	public static void closeDatabase() {

		synchronized (CityDatabase.class) {

			if (database != null) {
				database.close();

				database = null;
			}
		}
	}
	
	public static ValuePair readCity(Cursor cursor) {
		ValuePair vp = null;

		if (cursor == null || cursor.isAfterLast() || cursor.isBeforeFirst())
			return vp;
		
		vp = new ValuePair();
		// Fields follow COLUMNS order: c_name goes to value, c_id to label and seq to expected.
		vp.value = cursor.getString(0);
		vp.label = cursor.getString(1);
		vp.expected = cursor.getString(2);

		return vp;
	}
}
