/*
 * Persists feedback messages in the feedback_message table and reads them back as FeedbackItem
 * objects. Saves use replace, and msgid is unique and not null in the schema, so it acts as the
 * key: saving a message whose msgid is already stored overwrites that row. Reads go from
 * queryFeedback to parseFeedback, and getLatestFeedback takes the row that sorts last by date.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.Iterator;
import java.util.List;

public class FeedbackDao {
	/**
	 * parseFeedback reads by position, so this order must match its indexes 0–7; _id is selected
	 * but not read.
	 */
	private static final String[] feedbackColumns = { "type", "date",
			"image", "text", "nickname", "profile", "msgid", "userid", "_id" };

	public FeedbackDao() {
	}

	public static void clearFeedback()// 清空反馈表的所有记录
	{
		SQLiteDatabase db = AppDataStore.getWritableDb();
		if (db != null) {
			try {
				db.execSQL("delete from feedback_message");
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null message is ignored. A null msgid breaks the NOT NULL constraint, and replace then
	 * returns -1 rather than throwing.
	 */
	public static void saveFeedback(FeedbackItem message) {
		if (message != null) {
			SQLiteDatabase db = AppDataStore.getWritableDb();

			if (db != null) {
				ContentValues values = new ContentValues();
				values.put("type", Integer.valueOf(message.type));
				values.put("date", message.date);
				values.put("image", message.image);
				values.put("profile", message.profile);
				values.put("text", message.text);
				values.put("msgid", message.msgId);
				values.put("nickname", message.nickname);
				values.put("userid", message.userId);
				db.replace("feedback_message", null, values);
			}
		}
	}

	/**
	 * Does nothing for a null or empty list; otherwise it writes every item with replace inside
	 * one transaction.
	 */
	public static void saveFeedbackList(List<FeedbackItem> cmList) {
		if (cmList != null && !cmList.isEmpty()) {
			SQLiteDatabase db = AppDataStore.getWritableDb();
			if (db != null)
				try {
					db.beginTransaction();
					db.setTransactionSuccessful();
					Iterator<FeedbackItem> iterator = cmList.iterator();

					while (iterator.hasNext()) {
						FeedbackItem message = (FeedbackItem) iterator
								.next();
						ContentValues values = new ContentValues();
						values.put("type", Integer.valueOf(message.type));
						values.put("date", message.date);

						values.put("image", message.image);
						values.put("profile", message.profile);
						values.put("text", message.text);
						values.put("msgid", message.msgId);
						values.put("nickname", message.nickname);
						values.put("userid", message.userId);
						db.replace("feedback_message", null, values);
					}
					db.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Sorts by the TEXT date column, so rows are ordered by string comparison of the stored dates.
	 * The caller must close the cursor; the result is null when no database is available.
	 */
	public static Cursor queryFeedback() {
		Cursor cursor = null;
		SQLiteDatabase rdb = AppDataStore.getReadableDb();
		if (rdb != null)
			cursor = rdb.query("feedback_message", feedbackColumns, null,
					null, null, null, "date");
		return cursor;
	}

	public static FeedbackItem parseFeedback(Cursor cursor) {
		FeedbackItem message = null;
		if (cursor != null && !cursor.isClosed() && !cursor.isAfterLast()
				&& !cursor.isBeforeFirst()) {
			message = new FeedbackItem();
			message.type = cursor.getInt(0);
			message.date = cursor.getString(1);
			message.image = cursor.getString(2);
			message.text = cursor.getString(3);
			message.nickname = cursor.getString(4);
			message.profile = cursor.getString(5);
			message.msgId = cursor.getString(6);
			message.userId = cursor.getString(7);
		}
		return message;
	}

	/**
	 * Moves to the last row of the date-ordered cursor, the greatest date string. Returns null
	 * when the table is empty or no database is available.
	 */
	public static FeedbackItem getLatestFeedback() {
		FeedbackItem message = null;
		Cursor cursor = queryFeedback();
		if (cursor != null && cursor.moveToLast()) {
			message = parseFeedback(cursor);
			cursor.close();
		}
		return message;
	}
}
