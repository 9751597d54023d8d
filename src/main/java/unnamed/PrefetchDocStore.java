/*
 * Tracks prefetched news documents in "prefetch_docs", with has_content, has_image and is_read
 * flags per docid. savePrefetchDocs writes only NEWS items, with the flags at 0, except that
 * has_image is 1 when there is no image. markContentFetched and markImageFetched then set the
 * flags, and a doc is ready once both are 1. The queries select rows by flag state with
 * projectionColumns, whose order cursorToDoc relies on. readDocs turns a cursor into a capped list
 * and closes it.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrefetchDocStore {

	private static final String TAG = PrefetchDocStore.class.getSimpleName();

	private PrefetchDocStore() {
	}

	public static void clearPrefetchDocs() {
		SQLiteDatabase db = AppDataStore.getWritableDb();
		if (db != null) {
			try {
				db.execSQL("delete from prefetch_docs");
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}

	}

	public static void savePrefetchDocs(List<NewsItem2> docs) {
		if (docs == null || docs.isEmpty())
			return;
		SQLiteDatabase db = AppDataStore.getWritableDb();
		if (db != null) {
			try {
				// bulk insert
				db.beginTransaction();
				db.setTransactionSuccessful();

				for (NewsItem2 doc : docs) {
					if (doc.type != CardType2.NEWS) {
						continue;
					}

					ContentValues values = new ContentValues();
					values.put("docid", doc.docId);
					values.put("title", doc.title);
					values.put("comment_count", doc.commentCount);
					values.put("date", doc.date);
					values.put("source", doc.source);
					values.put("image", doc.image);
					values.put("like_count", doc.likeCount);
					values.put("is_like", doc.isLiked);
					values.put("mediaType", doc.moreType);
					values.put("url", doc.url);
					values.put("dtype", doc.dataType);
					values.put("has_content", 0); // Not fetched

					if (!TextUtils.isEmpty(doc.image)) {
						values.put("has_image", 0); // Not fetched

						if (doc.imageUrls != null) {
							StringBuilder imageUrlBuilder = new StringBuilder();
							for (String url : doc.imageUrls) {
								// Each URL is followed by a comma, so ["a","b"] is stored as
								// "a,b,". In cursorToDoc, split and the empty check drop the piece
								// after the last comma.
								imageUrlBuilder.append(url).append(",");
							}
							values.put("image_urls",
									imageUrlBuilder.toString());
						}
					} else {
						// A doc without a main image counts as image-ready, so it becomes ready on
						// content alone.
						values.put("has_image", 1); // No image
					}
					values.put("is_read", 0); // Not read

					db.replace("prefetch_docs", null, values);
				}
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads columns by position, so the cursor must use projectionColumns' order. Returns null for
	 * a null or closed cursor, or one not on a row.
	 */
	public static NewsItem2 cursorToDoc(Cursor c) {
		if (c == null || c.isAfterLast() || c.isBeforeFirst() || c.isClosed()) {
			return null;
		} else {
			final NewsItem2 doc = new NewsItem2();

			doc.docId = c.getString(0);
			doc.commentCount = c.getInt(1);
			doc.title = c.getString(2);
			doc.date = c.getString(3);
			doc.source = c.getString(4);
			doc.likeCount = c.getInt(5);
			// Only a stored 1 counts as liked.
			doc.isLiked = c.getInt(6) == 1;
			doc.image = c.getString(7);
			doc.moreType = c.getInt(8);
			doc.url = c.getString(9);
			doc.dataType = c.getInt(10);

			String imageUrls = c.getString(11);
			if (!TextUtils.isEmpty(imageUrls)) {
				String array[] = imageUrls.split(",");
				List<String> images = new ArrayList<String>();
				for (String str : array) {
					if (!TextUtils.isEmpty(str)) {
						images.add(str);
					}
				}
				if (!images.isEmpty()) {
					doc.imageUrls = images;
				}
			}

			// A stored 2, or any value other than 1 or 3, comes back as 0.
			if (doc.dataType != 1
					&& doc.dataType != 3) {
				doc.dataType = 0;
			}
			return doc;
		}
	}

	/**
	 * Reads from the first row up to maxSize rows and closes any non-null open cursor. For
	 * example, maxSize 2 on 5 rows returns the first two. A null or empty cursor yields
	 * Collections.emptyList(), which callers cannot add to.
	 */
	public static List<NewsItem2> readDocs(Cursor c, int maxSize) {
		List<NewsItem2> docs = Collections.emptyList();
		if (c != null && !c.isClosed()) {
			if (c.moveToFirst()) {
				docs = new ArrayList<NewsItem2>();
				while (maxSize > 0 && !c.isAfterLast()) {
					NewsItem2 doc = cursorToDoc(c);
					if (doc != null) {
						docs.add(doc);
					}
					--maxSize;
					c.moveToNext();
				}
			}
			c.close();
		}
		return docs;
	}

	/**
	 * The order matches the indexes in cursorToDoc. has_content, has_image, is_read and _id are
	 * selected but not read there.
	 */
	private static String[] projectionColumns = { "docid",
			"comment_count", "title", "date",
			"source", "like_count",
			"is_like", "image", "mediaType",
			"url", "dtype",
			"image_urls", "has_content",
			"has_image", "is_read", "_id" };

	/**
	 * Returns null without a database. The caller, or readDocs, closes the cursor.
	 */
	public static Cursor queryUnfetchedContent() {
		SQLiteDatabase db = AppDataStore.getReadableDb();
		Cursor c = null;

		if (db != null) {
			c = db.query("prefetch_docs", projectionColumns,
					"has_content = 0", null, null, null, null);
		}
		return c;
	}

	public static List<NewsItem2> getUnfetchedContentDocs(int limit) {
		return readDocs(queryUnfetchedContent(), limit);
	}

	public static Cursor queryUnfetchedImage() {
		SQLiteDatabase db = AppDataStore.getReadableDb();
		Cursor c = null;

		if (db != null) {
			c = db.query("prefetch_docs", projectionColumns,
					"has_image = 0 AND has_content = 1", null, null,
					null, null);
		}
		return c;
	}

	public static List<NewsItem2> getUnfetchedImageDocs(int limit) {
		return readDocs(queryUnfetchedImage(), limit);
	}

	public static Cursor queryRead() {
		SQLiteDatabase db = AppDataStore.getReadableDb();
		Cursor c = null;

		if (db != null) {
			c = db.query("prefetch_docs", projectionColumns,
					"is_read = 1", null, null, null, null);
		}
		return c;
	}

	public static List<NewsItem2> getReadDocs() {
		return readDocs(queryRead(), Integer.MAX_VALUE);
	}

	/**
	 * True when no row has either flag at 0, including an empty table, and also when no database
	 * is available.
	 */
	public static boolean allContentAndImagesReady() {
		SQLiteDatabase db = AppDataStore.getReadableDb();
		Cursor c = null;

		if (db != null) {
			c = db.query("prefetch_docs", projectionColumns,
					"has_content = 0 OR has_image = 0", null, null, null,
					null);
			if (c != null && !c.isClosed()) {
				boolean isEmpty = !c.moveToFirst();
				c.close();
				return isEmpty;
			}
		}
		return true;
	}

	public static Cursor queryReadyUnread() {
		SQLiteDatabase db = AppDataStore.getReadableDb();
		Cursor c = null;

		if (db != null) {
			c = db.query("prefetch_docs", projectionColumns,
					"has_content = 1 AND has_image = 1 AND is_read = 0",
					null, null, null,
					null);
		}
		return c;
	}

	public static List<NewsItem2> getReadyUnreadDocs(int limit) {
		return readDocs(queryReadyUnread(), limit);
	}

	/**
	 * Opens and closes its own cursor. True only if at least one ready, unread row exists.
	 */
	public static boolean hasReadyUnread() {
		Cursor c = queryReadyUnread();
		if (c != null && !c.isClosed()) {
			boolean hasAny = c.moveToFirst();
			c.close();
			return hasAny;
		}
		return false;
	}

	public static void markRead(String docId) {
		SQLiteDatabase db = AppDataStore.getWritableDb();
		if (db != null) {
			String markReadQuery = "UPDATE prefetch_docs SET is_read = 1 WHERE docid = ?";

			try {
				db.execSQL(markReadQuery, new Object[] { docId });
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public static void markContentFetched(String docId) {
		SQLiteDatabase db = AppDataStore.getWritableDb();
		if (db != null) {
			String markReadQuery = "UPDATE prefetch_docs SET has_content = 1 WHERE docid = ?";

			try {
				db.execSQL(markReadQuery, new Object[] { docId });
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public static void markImageFetched(String docId) {
		SQLiteDatabase db = AppDataStore.getWritableDb();
		if (db != null) {
			String markReadQuery = "UPDATE prefetch_docs SET has_image = 1 WHERE docid = ?";

			try {
				db.execSQL(markReadQuery, new Object[] { docId });
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public static void deletePrefetchDocs(List<NewsItem2> docs) {
		if (docs == null || docs.isEmpty()) {
			return;
		}
		SQLiteDatabase db = AppDataStore.getWritableDb();
		if (db != null) {
			for (NewsItem2 doc : docs) {
				// The statement reads "DELETE FROM prefetch_docs WHERE docid = ?". Each doc is
				// deleted separately, and a failure on one does not stop the rest.
				String sql = String.format("DELETE FROM %s WHERE %s = ?",
						"prefetch_docs", "docid");
				try {
					db.execSQL(sql, new Object[] { doc.docId });
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
