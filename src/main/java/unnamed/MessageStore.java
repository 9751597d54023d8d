/*
 * Keeps messages in AppDataStore's "messages" table. addMessage inserts only when hasMessage finds
 * no row with that messageId. queryRecentMessages returns up to 300 rows with the newest _id first
 * and leaves the cursor for the caller to close. clearMessages also resets the "lass_message_id"
 * setting that getLastMessageId reads.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class MessageStore {

	static public void clearMessages() {
		SQLiteDatabase db = AppDataStore.getWritableDb();
		if (db != null) {
			try {
				db.execSQL("delete from messages");
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
			// Reset whenever a handle was obtained, even if the delete threw.
			SettingsPrefs.saveString("lass_message_id", null);
		}

	}

	public static boolean addMessage(String messageID, String message) {
		boolean rc = false;
		// False is returned both for an existing id and for a failed insert.
		if (!hasMessage(messageID)) {
			SQLiteDatabase db = AppDataStore.getWritableDb();
			if (db != null) {
				try {
					ContentValues values = new ContentValues();
					values.put("messageId", messageID);
					values.put("message", message);
					db.insert("messages", null, values);
					rc = true;
				} catch (Exception e) {
					e.printStackTrace();
					rc = false;
				}
			}
		}
		return rc;
	}

	public static boolean hasMessage(String messageID) {
		Cursor c = null;
		boolean rc = false;
		SQLiteDatabase db = AppDataStore.getReadableDb();

		if (db != null) {
			try {
				c = db.rawQuery("select * from messages where messageId= ?",
						new String[] { messageID });
				// Only the row count is used; row contents are never read.
				if (c != null && c.getCount() > 0)
					rc = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return rc;
	}

	public static String getLastMessageId() {
		return SettingsPrefs
				.getString("lass_message_id");
	}

	public static Cursor queryRecentMessages() {
		Cursor c = null;
		SQLiteDatabase db = AppDataStore.getReadableDb();

		if (db != null) {
			try {
				c = db.rawQuery("select * from messages ORDER BY _id DESC limit 0, 300",
						null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return c;
	}
}
