/*
 * Stores notices in AppDataStore's "notices" table, one row per noticeID. The type, date and
 * userid fields of the JSON fill their own columns, and the whole object is kept as text.
 * addNotice skips ids that hasNotice already finds. queryRecentNotices returns up to 300 rows by
 * descending _id, open for the caller to close. clearNotices also resets "last_notice_id", which
 * getLastNoticeId reads.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class NoticeStore {

	static public void clearNotices() {
		SQLiteDatabase db = AppDataStore.getWritableDb();
		if (db != null) {
			try {
				db.execSQL("delete from notices");
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
			SettingsPrefs.saveString("last_notice_id", null);
		}

	}

	public static boolean addNotice(String noticeID, JSONObject json) {
		boolean rc = false;
		if (!hasNotice(noticeID)) {
			SQLiteDatabase db = AppDataStore.getWritableDb();
			if (db != null) {
				try {
					ContentValues values = new ContentValues();
					values.put("noticeID", noticeID);
					// A missing or non-numeric "type", or a missing "date" or "userid", throws
					// JSONException. It is caught below, so nothing is inserted and false is
					// returned.
					int type = json.getInt("type");
					values.put("type", type);
					long date = parseDate(json
							.getString("date"));
					values.put("date", date);
					values.put("userID",
							json.getString("userid"));
					values.put("status", 0);
					values.put("notice", json.toString());

					db.insert("notices", null, values);
					rc = true;
				} catch (Exception e) {
					e.printStackTrace();
					rc = false;
				}
			}
		}
		return rc;
	}

	public static boolean hasNotice(String noticeID) {
		Cursor c = null;
		boolean rc = false;
		SQLiteDatabase db = AppDataStore.getReadableDb();

		if (db != null) {
			try {
				c = db.rawQuery("select * from notices where noticeID= ?",
						new String[] { noticeID });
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

	public static String getLastNoticeId() {
		return SettingsPrefs
				.getString("last_notice_id");
	}

	public static Cursor queryRecentNotices() {
		Cursor c = null;
		SQLiteDatabase db = AppDataStore.getReadableDb();

		if (db != null) {
			try {
				c = db.rawQuery("select * from notices ORDER BY _id DESC limit 0, 300",
						null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return c;
	}

	/**
	 * 解析日期字符串为毫秒时间戳, 为空或解析失败时返回当前时间.
	 */
	private static long parseDate(final String dateStr) {
		// The pattern is a four-digit year, month and day, a space, then 24-hour hours, minutes
		// and seconds, read in the default time zone. A new formatter is built for every call.
		Date date = null;
		if (TextUtils.isEmpty(dateStr)) {
			date = new Date(System.currentTimeMillis());
		} else {
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
					"yyyy-MM-dd' 'HH:mm:ss");

			try {
				date = dateTimeFormat.parse(dateStr);
			} catch (Exception e) {
				date = new Date(System.currentTimeMillis());
			}
		}

		return date.getTime();
	}

}
