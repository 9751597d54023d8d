/*
 * Opens the database that holds one content table of dated items with document id, image URL,
 * title and an extra text field. Any schema upgrade discards all stored rows and rebuilds the
 * table.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ContentDbHelper extends SQLiteOpenHelper {

	public ContentDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// dateLong holds the date as a number, which allows sorting by time, while date keeps its
		// text form.
		db.execSQL("create table content "
				+ "(_id integer primary key autoincrement, "
				+ "date TEXT, dateLong INTEGER, docId TEXT, "
				+ "imageUrl TEXT, title TEXT, more TEXT);");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("ContentDBHelper", "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ", which will destroy all old data");
		// IF EXISTS keeps the drop from failing when the table is missing, and onCreate then
		// rebuilds it empty.
		db.execSQL("DROP TABLE IF EXISTS content");
		onCreate(db);
	}

}
