/*
 * Stores app data in a local SQLite database through static helpers that share one lazily opened
 * writable handle and one readable handle. Article text and downloaded page bytes share rows of
 * doc_content and are gzip-compressed on write and decompressed on read, while article metadata,
 * reading history, splash ads, queued network requests, topic votes, comment up-votes and thumb
 * states each have their own table. Almost every method first null-checks the handle returned by
 * getWritableDb or getReadableDb and quietly does nothing, or returns a default, when it is
 * missing. purgeStaleRecords trims the content, metadata and history tables to rough size caps.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Deals with raw data persistence storage through the database.
 * It provides tools to access data objects used for presentation (e.g. NewsItem2).
 */
public class AppDataStore {
	/**
	 * Tag passed to every Logger2 call in this class.
	 */
	private static final String logTag = AppDataStore.class.getSimpleName();
	
	/**
	 * Opened on first use by getWritableDb and reset to null by closeDatabases. It stays null
	 * while opening keeps failing, which is why callers check for null.
	 */
	static SQLiteDatabase writableDb = null;
	/**
	 * Read-side counterpart of writableDb. It follows the same lazy-open and reset rules through
	 * getReadableDb.
	 */
	static SQLiteDatabase readableDb = null;
	/**
	 * Zero-length result that loadSplashAdsWithoutImage returns when it finds no rows, so no new
	 * array is built for that case.
	 */
	static private SplashConfig[] emptySplashAds = new SplashConfig[0];
	/**
	 * Column order is fixed because readSplashAd reads by position. For example, index 6 is
	 * "image" and index 20 is "eid", so reordering this array without changing readSplashAd would
	 * fill the wrong fields.
	 */
	static private String[] splashColumns = new String[] {
		"id", "start_time", "end_time", "duration", "frequency", "image_url", "image", "click_url",
		"report", "type", "display_count", "is_valid", "interval", "max", "aid", "adsfrom", 
		"channel_id", "channel_name", "channel_type", "docid", "eid", "tid", "ex"
	};
	
	/**
	 * Opens the database only once and caches the handle. If getWritableDatabase throws
	 * SQLiteException, the exception is swallowed and null is returned, and the next call tries to
	 * open it again.
	 */
	public static SQLiteDatabase getWritableDb() {
		if (writableDb == null) {
			DatabaseHelper dbh = new DatabaseHelper(HipuApplication.getInstance().getBaseContext());
			try {
				writableDb = dbh.getWritableDatabase();
			} catch (SQLiteException e) {
			}
		}
		return writableDb;
	}
	
	/**
	 * Same lazy open as getWritableDb but for the readable handle. It returns null after an
	 * SQLiteException.
	 */
	public static SQLiteDatabase getReadableDb() {
		if (readableDb == null) {
			DatabaseHelper dbh = new DatabaseHelper(HipuApplication.getInstance().getBaseContext());
			try {
				readableDb = dbh.getReadableDatabase();
			} catch (SQLiteException e) {
			}
		}
		return readableDb;
	}
	
	/**
	 * Closes both cached handles and clears the fields, so the next getter call opens a fresh
	 * connection.
	 */
	public static void closeDatabases() {
		if (writableDb != null) {
			writableDb.close();
			writableDb = null;
		}
		if (readableDb != null) {
			readableDb.close();
			readableDb = null;
		}
	}
	
	/**
	 * Trims doc_content to about 10000 rows, doc_meta to about 2000, and history_docs to about
	 * 200. Each step checks the handle again and catches its own SQLiteException.
	 */
	public static void purgeStaleRecords() {
		SQLiteDatabase db = getWritableDb();
		if (db == null) return;
		purgeDocContent();
		purgeDocMeta();
		purgeHistoryDocs();
	}
	
	private static void purgeDocContent() {
		SQLiteDatabase db = getWritableDb();
		if (db == null) return;
		Cursor cursor = null;
		try {
			String columns[] = new String[] { "_id" };
			// The query has no ORDER BY, so the cutoff is based on the _id of whichever row comes
			// back first.
			cursor = db.query("doc_content", columns, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				long count = cursor.getCount();
				long firstId = cursor.getInt(0);
				Logger2.debug(logTag, "in purge news: record count:" + count + "   first record Id=" + firstId);
				if (count > 10000) {
					// Deletes enough of the lowest ids to leave 10000 rows when ids run without
					// gaps. For example, count 10500 with firstId 1 gives targetId 501, so ids 1
					// to 500 are removed.
					long targetId = firstId + (count - 10000);
					if (targetId > 1)
						db.execSQL("delete from doc_content where _id < " + targetId);
				}
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	private static void purgeDocMeta() {
		SQLiteDatabase db = getWritableDb();
		if (db == null) return;
		Cursor cursor = null;
		try {
			String columns[] = new String[] { "_id" };
			cursor = db.query("doc_meta", columns, null, null, null, null, null);
			// Uses the last row returned rather than the first, so this cutoff counts back from
			// the newest id instead of forward from the oldest.
			if (cursor != null && cursor.moveToLast()) {
				long count = cursor.getCount();
				long lastId = cursor.getInt(0);
				// Backs the cutoff off by 30 only when lastId is above 30. For example, lastId
				// 3000 becomes 2970, and once count passes 2000 every row with _id below 2970 is
				// deleted, so about 31 rows survive.
				if (lastId - 30 > 0) {
					lastId -= 30;
				}
				Logger2.debug(logTag, "in purge news: record count:" + count + "   last record Id=" + lastId);
				if (count > 2000) {
					db.execSQL("delete from doc_meta where _id < " + lastId);
				}
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Always inserts a new doc_meta row from the item's fields. The category is written as an
	 * empty string, and the boolean flags are written as 1 or 0, which loadDocMeta reads back with
	 * == 1.
	 */
	public static void saveDocMeta(NewsItem2 doc) {
		SQLiteDatabase db = getWritableDb();
		if (db == null) return;
		ContentValues values = new ContentValues();
		values.put("docid", doc.docId);
		values.put("category", "");
		values.put("comment_count", doc.commentCount);
		values.put("title", doc.title);
		values.put("url", doc.url);
		values.put("date", doc.date);
		values.put("source", doc.source);
		values.put("like_count", doc.likeCount);
		values.put("is_like", doc.isLiked ? 1 : 0);
		values.put("is_favorite", doc.isPinned ? 1 : 0);
		values.put("summary", doc.summary);
		
		try {
			db.insert("doc_meta", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void saveDocContent(String docId, String content) {
		// Returns without writing when either the id or the content is null or empty.
		if (TextUtils.isEmpty(docId) || TextUtils.isEmpty(content)) return;
		
		SQLiteDatabase db = getWritableDb();
		if (db == null) return;
		
		Cursor cursor = null;
		boolean existed = false;
		
		//check existence
		String columns[] = new String[] { "_id" };
		String whereClause = "docid= ?";
		String[] whereArgs = new String[] { docId };
		try {
			// Existence check that decides between update and replace below. If the check itself
			// fails, nothing is written.
			cursor = db.query("doc_content", columns, whereClause, whereArgs, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				existed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		//write data
		ContentValues values = new ContentValues();
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gout = new GZIPOutputStream(baos);
			// getBytes uses the platform default charset, which on Android is UTF-8. That matches
			// the UTF-8 decoding in loadDocContent.
			byte[] textData = content.getBytes();
			gout.write(textData);
			gout.close();
			values.put("content", baos.toByteArray());
			// Updating only the content column of an existing row keeps any web_content that
			// saveWebContent stored in the same row. A replace would rewrite the row from only the
			// values given.
			if (existed) {
				db.update("doc_content", values, whereClause, whereArgs);
				Logger2.d(logTag, "update content id = " + docId);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		// For a new row, docid is added before replace so that the row can be found by later docid
		// queries.
		values.put("docid", docId);
		try {
			db.replace("doc_content", null, values);
			Logger2.d(logTag, "insert content id = " + docId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the content and deleted flag of many items in one transaction. An item whose lookup
	 * or compression fails, including one with null content, is skipped, and the loop moves on to
	 * the next item.
	 */
	public static void saveDocContents(List<NewsItem2> docs) {
		if (docs==null || docs.isEmpty()) {
			return;
		}

		SQLiteDatabase db = getWritableDb();
		if (db == null) {
			return;
		}

		try {
			// The transaction is marked successful immediately, so the single endTransaction after
			// the loop commits whatever writes went through.
			db.beginTransaction();
			db.setTransactionSuccessful();
			for (NewsItem2 doc: docs) {
				Cursor cursor = null;
				boolean existed = false;

				//check existence
				String columns[] = new String[] { "_id" };
				String whereClause = "docid= ?";
				String[] whereArgs = new String[] { doc.docId };
				try {
					cursor = db.query("doc_content", columns, whereClause, whereArgs, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						existed = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

				//write data
				ContentValues values = new ContentValues();
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					GZIPOutputStream gout = new GZIPOutputStream(baos);
					byte[] textData = doc.content.getBytes();
					gout.write(textData);
					gout.close();
					values.put("content", baos.toByteArray());

					// extend1 holds the item's deleted flag as 1 or 0. loadDocContent turns it
					// back into isDeleted.
					values.put("extend1", doc.isDeleted ? 1 : 0);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}

				// Same choice as saveDocContent: an existing row gets a column update so its
				// web_content is kept, and a new row gets a replace that includes the docid.
				if (existed) {
					try {
						db.update("doc_content", values, whereClause, whereArgs);
						Logger2.d(logTag, "update content id = " + doc.docId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					values.put("docid", doc.docId);
					try {
						db.replace("doc_content", null, values);
						Logger2.d(logTag, "insert content id = " + doc.docId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			db.endTransaction();

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Always returns a new NewsItem2 for a non-empty id, even when no row exists or decoding
	 * fails. Only content and isDeleted are filled, and only on success. It returns null just for
	 * a null or empty id.
	 */
	public static NewsItem2 loadDocContent(String docId) {
		SQLiteDatabase db = getReadableDb();
		if (docId == null || docId.length() < 1) return null;
		
		NewsItem2 doc = new NewsItem2();
		
		String columns[] = new String[] { "content", "extend1" };
		String whereClause = "docid= ?";
		String[] whereArgs = new String[] { docId };

		Cursor cursor = null;
		try {
			cursor = db.query("doc_content", columns, whereClause, whereArgs, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				try {
					ByteArrayInputStream bais = new ByteArrayInputStream(cursor.getBlob(0));
					GZIPInputStream ungzip = new GZIPInputStream(bais);
					StringBuilder sb = new StringBuilder();
					Reader cread = new InputStreamReader(ungzip, "UTF-8");
					char[] buffer = new char[2048];
					int len = 0;
					// read returns -1 at the end of the stream and may return 0. The loop appends
					// only positive counts and stops only on -1.
					while(true) {
						len = cread.read(buffer);
						if (len > 0) {
							sb.append(buffer, 0, len);
						}
						if (len > -1) {
							continue;
						} else {
							break;
						}
					}
					ungzip.close();
					doc.content = sb.toString();
					// Looks up extend1 by name, although it is also at position 1 of the columns
					// requested above.
					doc.isDeleted = (cursor.getInt(cursor.getColumnIndex("extend1")) == 1);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return doc;
	}
	
	/**
	 * Sets isHidden on each item whose docid already has a doc_content row, using one IN query.
	 * Null array slots are skipped both when binding and when matching.
	 */
	public static void markCachedDocs(NewsItem2[] items) {
		if (items == null) return;
		
		SQLiteDatabase db = getReadableDb();
		StringBuilder listBuilder = new StringBuilder();
		List<String> docIdArgs = new ArrayList<String>();
		for (int i=0; i < items.length; i++) {
			if (items[i] != null) {
				// One placeholder is added per non-null item. For example, three items with a null
				// in the middle give "?,?," and then "(?,?)" once the trailing comma is cut below.
				listBuilder.append("?,");
				// String.valueOf turns a null docId into the text "null", which is then bound as a
				// real argument.
				docIdArgs.add(String.valueOf(items[i].docId));
			}
		}

		String docIdList = listBuilder.toString();
		if (!TextUtils.isEmpty(docIdList)) {
			String where = "(" + docIdList.substring(0, docIdList.length()-1) + ")";
			String sql = "select docid from doc_content where docid in " + where;
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, docIdArgs.toArray(new String[0]));
				
				if (cursor != null && cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						String cachedId = cursor.getString(0);
						// Marks only the first array entry with a matching docid and then breaks,
						// so a later duplicate id in the array is left unmarked.
						for (int i=0; i<items.length; i++) {
							if (items[i] != null && items[i].docId != null
									&& items[i].docId.equals(cachedId)) {
								items[i].isHidden = true;
								break;
							}
						}
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				return;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * True only when the row exists and its web_content blob is non-null and non-empty. A row that
	 * has article content but no web page gives false.
	 */
	public static boolean hasWebContent(String docId) {
		if (TextUtils.isEmpty(docId)) return false;

		SQLiteDatabase db = getReadableDb();
		if (db == null) return false;
		
		Cursor cursor = null;
		
		String columns[] = new String[] { "web_content" };
		String whereClause = "docid= ?";
		String[] whereArgs = new String[] { docId };
		try {
			cursor = db.query("doc_content", columns, whereClause, whereArgs, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				byte[] blob = cursor.getBlob(0);
				if (blob != null && blob.length > 0) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return false;
	}
	
	/**
	 * Decompresses the stored page and guesses its encoding. It returns the decoded text, or null
	 * when there is no row, no blob, or a read failure.
	 */
	public static String loadWebContent(String docId) {
		
		if (TextUtils.isEmpty(docId)) return null;
		
		SQLiteDatabase db = getReadableDb();
		if (db == null) return null;
		
		Cursor cursor = null;
		String gbkText = null;
		String utfText;
		int gbkCrCount;
		int utfCrCount;
		
		String columns[] = new String[] { "web_content" };
		String whereClause = "docid= ?";
		String[] whereArgs = new String[] { docId };
		try {
			cursor = db.query("doc_content", columns, whereClause, whereArgs, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				byte[] blob = cursor.getBlob(0);
				if (blob == null) return null;
				try {
					ByteArrayInputStream bais = new ByteArrayInputStream(blob);
					GZIPInputStream ungzip = new GZIPInputStream(bais);
				     ByteArrayOutputStream baos = new ByteArrayOutputStream();
				     byte[] buffer = new byte[1024*2];
				     int n = 0;
				     while (-1 != (n = ungzip.read(buffer))) {
				         baos.write(buffer, 0, n);
				     }
				     baos.flush();
				     baos.close();
				     bais.close();
				     blob = baos.toByteArray();
				     // Decoding as UTF-8 first turns every invalid byte sequence into U+FFFD. The
				     // number of those characters becomes the score for the UTF-8 guess.
				     utfText = new String(blob, "UTF-8");
				     char[] ca = utfText.toCharArray();
				     int len = ca.length;
				     utfCrCount = 0;
				     for (int i=0; i<len; i++) {
				    	 if (ca[i]==0xFFFD) { //UTF-8 conversions always produce a convert-failure symbol
				    		 utfCrCount++;
				    	 }
				     }
				     if (utfCrCount == 0) { //looks like it's already UTF-8
				    	 return utfText;
				     }
					// Only reached when the UTF-8 text had at least one replacement character. The
					// same bytes are decoded as GBK and scored the same way.
					gbkText = new String(blob, "gbk");
					gbkCrCount = 0;
					int startIndex = -1;
					while (true) {
						// startIndex starts at -1 and moves one past each match before the next
						// indexOf call, so every U+FFFD is counted exactly once.
						startIndex++;
						startIndex = gbkText.indexOf("\uFFFD", startIndex);
						if (startIndex != -1) {
							gbkCrCount++;
						} else {
							break;
						}
					}
					// GBK wins only with strictly fewer replacement characters, and a tie keeps
					// the UTF-8 text. For example, 12 for UTF-8 and 0 for GBK returns the GBK
					// text, while 3 and 3 returns the UTF-8 text.
					if (gbkCrCount < utfCrCount) {
						return gbkText;
					} else {
						return utfText;
					}
				} catch (IOException e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Compresses the whole stream into web_content. It returns true only after an update or
	 * replace succeeds. The stream is read to the end but not closed here, so the caller still
	 * owns it.
	 */
	public static boolean saveWebContent(String docId, InputStream is) {
		if (TextUtils.isEmpty(docId) || is == null) return false;
		
		SQLiteDatabase db = getWritableDb();
		if (db == null) return false;
		
		Cursor cursor = null;
		boolean existed = false;
		
		//check existence
		String columns[] = new String[] { "_id" };
		String whereClause = "docid= ?";
		String[] whereArgs = new String[] { docId };
		try {
			cursor = db.query("doc_content", columns, whereClause, whereArgs, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				existed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		//write the zipped data
		ContentValues values = new ContentValues();
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gout = new GZIPOutputStream(baos);
			int count;
			byte data[] = new byte[1024*2];
			while ((count = is.read(data)) != -1) {
				gout.write(data, 0, count);
			}
			gout.flush();
			gout.close();
			values.put("web_content", baos.toByteArray());
			//persist
			if (existed) {
				// Updating only web_content keeps any article content that saveDocContent already
				// stored in this row.
				db.update("doc_content", values, whereClause, whereArgs);
				Logger2.d(logTag, "update web content id = " + docId);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		values.put("docid", docId);
		try {
			db.replace("doc_content", null, values);
			Logger2.d(logTag, "insert web content id = " + docId);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns null when the handle is missing or no row matches. Otherwise the fields are read by
	 * position, following the columns array, and flags are true only when stored as 1.
	 */
	public static NewsItem2 loadDocMeta(String docId) {
		SQLiteDatabase db = getReadableDb();
		if (db == null) return null;
		
		Cursor cursor = null;
		NewsItem2 meta = null;
		String columns[] = new String[] { 
				"docid", 
				"title",
				"url",
				"date",
				"source",
				"image",
				"comment_count",
				"like_count",
				"is_like",
				"is_favorite",
				"summary"
		};
		String whereClause = "docid= ?";
		String[] whereArgs = new String[] { docId };
		try {
			cursor = db.query("doc_meta", columns, whereClause, whereArgs, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				meta = new NewsItem2();
				meta.docId = cursor.getString(0);
				meta.title = cursor.getString(1);
				meta.url = cursor.getString(2);
				meta.date = cursor.getString(3);
				meta.source = cursor.getString(4);
				meta.image = cursor.getString(5);
				meta.commentCount = cursor.getInt(6);
				meta.likeCount = cursor.getInt(7);
				meta.isLiked = (cursor.getInt(8) == 1);
				meta.isPinned = (cursor.getInt(9) == 1);
				meta.summary = cursor.getString(10);
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return meta;
	}
	
	public static void deleteDocMeta(String docId) {
		SQLiteDatabase db = getWritableDb();
		if (db == null) return;
		// The docid is bound as an argument rather than formatted into the SQL. Only the table and
		// column names go through String.format.
		String sql = String.format("delete from %s where %s = ?", "doc_meta", "docid");
		Logger2.d(logTag, sql);
		try {
			db.execSQL(sql, new Object[] { docId });
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.d(logTag, "remove push news records failed.");
		}
	}
	
	/**
	 * Adds an entry from image_url to the image column for every splash row. When the map is null,
	 * the rows are still walked but nothing is stored.
	 */
	public static void loadSplashImages(Map<String, String> images) {
		SQLiteDatabase db = getWritableDb();
		if (db == null) return;
		
		String columns[] = new String[] {"id", "image_url", "image"};
		Cursor cursor = db.query("splash_screens", columns, null, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String url = cursor.getString(1);
				String image = cursor.getString(2);
				if (images != null) {
					images.put(url, image);
				}
			}while(cursor.moveToNext());
		}
		
		cursor.close();
	}
	
	public static void clearSplashAds() {
		SQLiteDatabase db = getWritableDb();
		if (db == null) return;
		try {
			db.delete("splash_screens", null, null);
		} catch (Exception e) {
		}
	}
	
	/**
	 * The landingUrl value is written into the "image" column and priority into "display_count".
	 * readSplashAd and updateSplashImage use the same mapping, so it must stay in step with them.
	 * Times are stored as epoch milliseconds.
	 */
	public static boolean insertSplashAd(SplashConfig ad) {
		boolean ret = true;
		SQLiteDatabase db = getWritableDb();
		if (db == null || ad == null) return false;
		ContentValues values = new ContentValues();
		values.put("id", ad.id);
		values.put("start_time", ad.startTime.getTime());
		values.put("end_time", ad.endTime.getTime());
		values.put("duration", ad.duration);
		values.put("frequency", ad.frequency);
		values.put("image_url", ad.imageUrl);
		values.put("image", ad.landingUrl);
		values.put("click_url", ad.clickUrl);
		values.put("report", ad.reportEnabled ? 1 : 0);
		values.put("type", ad.adType);
		values.put("display_count", ad.priority);
		values.put("is_valid", ad.enabled ? 1 : 0);
		values.put("interval", ad.interval);
		values.put("max", ad.maxShows);
		values.put("aid", ad.aid);
		values.put("adsfrom", ad.adsFrom);
		values.put("channel_id", ad.channelId);
		values.put("channel_name", ad.channelName);
		values.put("channel_type", ad.channelType);
		values.put("docid", ad.docId);
		values.put("tid", ad.trackingId);
		values.put("eid", ad.eventId);
		values.put("ex", ad.extra);
		try {
			db.insert("splash_screens", null, values);
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Overwrites the image column of the row with this ad's id with ad.landingUrl. It returns true
	 * only if at least one row changed.
	 */
	public static boolean updateSplashImage(SplashConfig ad) {
		boolean ret = false;
		SQLiteDatabase db = getWritableDb();
		if (db == null) return false;
		Cursor cursor = null;
		try {
			ContentValues values = new ContentValues();
			values.put("image", ad.landingUrl);
			int rows = db.update("splash_screens", values, "id=?", 
					new String[] {String.valueOf(ad.id)});
			ret = rows > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}
	
	/**
	 * Finds ads that have not ended yet, are valid, and have no image stored, ordered by ascending
	 * id. The start time is not checked here, unlike loadActiveSplashAds.
	 */
	public static SplashConfig[] loadSplashAdsWithoutImage() {
		SplashConfig ads[] = emptySplashAds;
		SQLiteDatabase db = getReadableDb();
		if (db != null) {
			String where = "end_time >= ? AND is_valid=1 AND image IS NULL";
			long time = System.currentTimeMillis();
			String args[] = new String[] {Long.toString(time)};
			String sort = "id";
			Cursor cursor = null;
			try {
				cursor = db.query("splash_screens", splashColumns, where, args, null, null, sort, null);
				if (cursor != null) {
					int count = cursor.getCount();
					if (count > 0 && cursor.moveToFirst()) {
						ads = new SplashConfig[count];
						// Builds exactly count entries. This relies on getCount matching the
						// number of rows that moveToNext then walks.
						for (int i=0; i<count; i++) {
							ads[i] = readSplashAd(cursor);
							cursor.moveToNext();
						}
					}
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return ads;
	}

	/**
	 * Reads by position using the order of splashColumns, so the caller must query with that
	 * array. Non-zero report and is_valid values map to true.
	 */
	private static SplashConfig readSplashAd(Cursor c) {
		SplashConfig s = new SplashConfig();
		s.id = c.getLong(0);
		s.startTime = new Date(c.getLong(1));
		s.endTime = new Date(c.getLong(2));
		s.duration	 = c.getInt(3);
		s.frequency = c.getInt(4);
		s.imageUrl = c.getString(5);
		s.landingUrl = c.getString(6);
		s.clickUrl = c.getString(7);
		s.reportEnabled = c.getInt(8) != 0;
		s.adType = c.getInt(9);
		s.priority = c.getInt(10);
		s.enabled = c.getInt(11) != 0;
		s.interval = c.getLong(12);
		s.maxShows = c.getInt(13);
		s.aid = c.getInt(14);
		s.adsFrom = c.getString(15);
		s.channelId = c.getString(16);
		s.channelName = c.getString(17);
		s.channelType = c.getString(18);
		s.docId = c.getString(19);
		s.eventId = c.getString(20);
		s.trackingId = c.getString(21);
		s.extra = c.getString(22);
		return s;
	}
	
	/**
	 * Loads the valid splash ads with an image which are time-valid.
	 * i.e. <code>start_time <= NOW <= end_time</code>
	 * 
	 * @return the splash ad configurations
	 */
	public static SplashConfig[] loadActiveSplashAds() {
		// A new empty array is built for each call here, while loadSplashAdsWithoutImage returns
		// the shared emptySplashAds.
		SplashConfig ads[] = new SplashConfig[0];
		SQLiteDatabase db = getReadableDb();
		if (db != null) {
			// An ad counts as active when now lies between start_time and end_time inclusive, it
			// is valid, and an image is present. Newest ids come first.
			String where = "start_time <= ? AND end_time >= ? AND is_valid=1 AND image IS NOT NULL";
			long time = System.currentTimeMillis();
			String sort = "id DESC";
			Cursor cursor = null;
			try {
				String timeStr = Long.toString(time);
				cursor = db.query("splash_screens", splashColumns, where, new String[] {timeStr, timeStr}, null, null, sort, null);
				if (cursor != null) {
					int count = cursor.getCount();
					if (cursor.moveToFirst()) {
						ads = new SplashConfig[count];
						for (int i=0; i<count; i++) {
							ads[i] = readSplashAd(cursor);
							cursor.moveToNext();
						}
					}
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return ads;
	}
	
	/**
	 * Queues a request for later by storing the operation name, URL, post body and the current
	 * time in milliseconds. Failures are only printed.
	 */
	public static void insertPendingOperation(String operation, String requestUrl, String postParams) {
		SQLiteDatabase db = getWritableDb();
		if (db == null) return;
		ContentValues values = new ContentValues();
		values.put("operation", operation);
		values.put("request_url", requestUrl);
		values.put("post_params", postParams);
		values.put("date", System.currentTimeMillis());
		try {
			db.insert("pending_operation", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns every queued operation in query order. It returns an empty list, never null, when
	 * the handle is missing or the query fails. The retry count read here is the one
	 * bumpPendingRetry maintains.
	 */
	public static ArrayList<PendingOperation> loadPendingOperations() {
		SQLiteDatabase db = getReadableDb();
		ArrayList<PendingOperation> ops = new ArrayList<PendingOperation>();
		
		if (db == null) return ops;
		
		String columns[] = new String[] { "_id",  "operation", "request_url", "post_params", "date", "retry", "extension1", "extension2" };
		try {
			Cursor cursor = db.query("pending_operation", columns, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					PendingOperation op = new PendingOperation();
					op.id 			= cursor.getInt(0);
					op.operation 	= cursor.getString(1);
					op.requestUrl 	= cursor.getString(2);
					op.postParams 	= cursor.getString(3);
					op.date 		= cursor.getLong(4);
					op.retry 		= cursor.getInt(5);
					ops.add(op);
					cursor.moveToNext();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ops;
	}
	
	/**
	 * With clear set, every queued row with the same operation name is removed before the insert.
	 * For an empty name the delete is skipped, so older rows stay.
	 */
	public static void addPendingOperation(String operation, String requestUrl, String postParams, boolean clear) {
		if (clear) {
			deletePendingOperationsByName(operation);
		}
		insertPendingOperation(operation, requestUrl, postParams);
	}
	
	public static void deletePendingOperation(int id) {
		SQLiteDatabase db = getWritableDb();
		if (db == null) return;
		try {
			db.delete("pending_operation", "_id = ?", new String[] {String.valueOf(id)});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing for a null or empty name, so it cannot clear rows by matching an empty
	 * operation.
	 */
	public static void deletePendingOperationsByName(String operation) {
		SQLiteDatabase db = getWritableDb();
		if (db == null || TextUtils.isEmpty(operation)) return;
		try {
			db.delete("pending_operation", "operation = ?", new String[] {operation});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Raises the retry count of one queued operation, or deletes the operation once the stored
	 * count is above 30. For example, a stored 30 becomes 31, and the next call sees 31 and
	 * removes the row.
	 */
	public static void bumpPendingRetry(int id) {
		SQLiteDatabase db = getWritableDb();
		if (db == null) return;
		String[] column = new String[] {"retry"};
		String where = "_id=?";
		String[] whereArgs = new String[] {String.valueOf(id)};
		
		Cursor cursor = null;
		try {
			cursor = db.query("pending_operation", column, where, whereArgs, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int retry = cursor.getInt(0);
				Logger2.d(logTag, "op " + id + " retry count:" + retry);
				if (retry > 30) {
					deletePendingOperation(id); //error prone operation: remove
				} else {
					retry++;
					ContentValues values = new ContentValues();
					values.put("retry", retry);
					db.update("pending_operation", values, where, whereArgs);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Records an opened article in reading history. Only items of type CardType2.NEWS with a
	 * non-empty title are kept. The createTime string decides the newest-first order in
	 * queryHistoryDocs.
	 */
	public static void saveHistoryDoc(NewsItem2 doc) {
		if (doc == null 
				|| doc.type != CardType2.NEWS
				|| TextUtils.isEmpty(doc.title)) {
			return;
		}
		SQLiteDatabase db = getWritableDb();
		if (db != null) {
			ContentValues values = new ContentValues();
			values.put("docid", doc.docId);
			values.put("title", doc.title);
			values.put("comment_count", doc.commentCount);
			values.put("date", doc.date);
			values.put("source", doc.source);
			values.put("image", doc.image);
			values.put("like_count", doc.likeCount);
			values.put("is_like", doc.isLiked);
			values.put("createTime", TimeUtils.getLocalTimeString());
			values.put("mediaType", doc.moreType);
			values.put("url", doc.url);
			values.put("dtype", doc.dataType);
			
			try {
				// replace inserts the row, or swaps out any row that conflicts with it on a unique
				// constraint of history_docs.
				db.replace("history_docs", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void clearHistoryDocs() {
		SQLiteDatabase db = getWritableDb();
		if (db != null) {
			String sql = "delete from history_docs";
			Logger2.d(logTag, sql);
			try {
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.d(logTag, "remove reading history records failed.");
			}
		}
	}
	
	/**
	 * Returns an open cursor, or null when there is no handle, and the caller must close it. The
	 * column order here is what readNewsItem reads by position.
	 */
	public static Cursor queryHistoryDocs() {
		String columns[] = new String[] {
			"docid",
			"title",
			"date",
			"source",
			"image",
			"comment_count",
			"like_count",
			"is_like",
			"dtype",
			"mediaType",
			"url",
			"createTime",
			"_id"
		};
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDb();
		if (db != null) {
			cursor = db.query("history_docs", columns, null, null, null, null, "createTime DESC");
		}
		return cursor;
	}
	
	/**
	 * Expects a cursor from queryHistoryDocs positioned on a row. It returns null before the first
	 * row or after the last one.
	 */
	public static NewsItem2 readNewsItem(Cursor cursor) {
		if (cursor == null || cursor.isAfterLast() || cursor.isBeforeFirst()) return null;
		NewsItem2 n = new NewsItem2();
		n.docId = cursor.getString(0);
		n.title = cursor.getString(1);
		n.date = cursor.getString(2);
		n.source = cursor.getString(3);
		n.image = cursor.getString(4);
		n.commentCount = cursor.getInt(5);
		n.likeCount = cursor.getInt(6);
		n.isLiked = cursor.getInt(7) == 1;
		n.dataType = cursor.getInt(8);
		n.moreType = cursor.getInt(9);
		n.url = cursor.getString(10);
		// Any stored dtype other than 0, 10 or 20 is normalized to 1. For example, 5 becomes 1,
		// while 20 stays 20.
		if (n.dataType != 10
				&& n.dataType != 20
				&& n.dataType != 0) {
			n.dataType = 1;
		}
		return n;
	}
	
	/**
	 * Skips the first start rows of the newest-first history and then collects up to count items.
	 * For example, start 20 and count 10 give rows 20 to 29. A count of 0 or less gives an empty
	 * list. The cursor is closed here.
	 */
	public static LinkedList<NewsItem2> loadHistoryPage(int start, int count) {
		Cursor cursor = queryHistoryDocs();
		LinkedList<NewsItem2> list = new LinkedList<NewsItem2>();
		int index = 0;
		if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
			while (!cursor.isAfterLast() && list.size() < count) {
				if (index >= start) {
					NewsItem2 n = readNewsItem(cursor);
					list.add(n);
				}
				cursor.moveToNext();
				index ++;
			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}
	
	private static void purgeHistoryDocs() {
		SQLiteDatabase db = getWritableDb();
		if (db == null) return;
		Cursor cursor = null;
		try {
			String columns[] = new String[] { "_id" };
			cursor = db.query("history_docs", columns, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				long count = cursor.getCount();
				long firstId = cursor.getInt(0);
				Logger2.debug(logTag, "in purge reading history: record count:" + count + " first record Id=" + firstId);
				// Same cutoff rule as purgeDocContent with a cap of 200. For example, count 250
				// with firstId 1 deletes ids below 51.
				if (count > 200) {
					long targetId = firstId + (count - 200);
					if (targetId > 1)
						db.execSQL("delete from history_docs where _id < " + targetId);
				}
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * True when at least one topic_vote row exists for the id. It is false when the handle is
	 * missing.
	 */
	public static boolean hasTopicVote(String docId) {
		SQLiteDatabase db = getReadableDb();
		if (db == null) return false;
		
		Cursor cursor = null;
		boolean retVal = false;
		String columns[] = new String[] {
			"docid",
			"vote_value",
			"_id",
			"vote_count"
		};
		String selection = "docid= ?";
		String[] selectionArgs = new String[] {docId};
		cursor = db.query("topic_vote", columns, selection, selectionArgs, null, null, null);
		if (cursor != null) {
			retVal = (cursor.getCount() > 0);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return retVal;
	}
	
	/**
	 * Returns the vote_count of the first matching row, at position 3 of the columns. It returns
	 * -1 when there is no handle or no row.
	 */
	public static int getTopicVoteCount(String docId) {
		SQLiteDatabase db = getReadableDb();
		if (db == null) return -1;
		
		Cursor cursor = null;
		int retVal = -1;
		String columns[] = new String[] {
			"docid",
			"vote_value",
			"_id",
			"vote_count"
		};
		String selection = "docid= ?";
		String[] selectionArgs = new String[] { docId };
		cursor = db.query("topic_vote", columns, selection, selectionArgs, null, null, null);
		if (cursor != null && !cursor.isClosed() && cursor.moveToFirst() && !cursor.isAfterLast()) {
			retVal = cursor.getInt(3);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return retVal;
	}
	
	/**
	 * Stores the user's vote value and the vote count for a document.
	 */
	public static void saveTopicVote(String docId, int vote, int voteCount) {
		SQLiteDatabase db = getWritableDb();
		if (db == null) return;
		ContentValues values = new ContentValues();
		values.put("docid", docId);
		values.put("vote_value", vote);
		values.put("vote_count", voteCount);
		try {
			db.replace("topic_vote", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * One-document cache for isCommentUpped. It holds the document id whose up-voted comment ids
	 * are in cachedCommentIds.
	 */
	private static String cachedCommentDocId = null;
	private static HashSet<String> cachedCommentIds = new HashSet<String>();
	
	public static boolean isCommentUpped(String docId, String commentId) {
		System.nanoTime();
		SQLiteDatabase db = getReadableDb();
		if (db == null || TextUtils.isEmpty(docId)) return false;

		// A hit on the cached document is answered from memory without a query. saveCommentUp
		// clears the cache so that a new up-vote is read back from the table.
		if (cachedCommentDocId != null && cachedCommentDocId.equals(docId)) {
			return cachedCommentIds.contains(commentId);
		}
		
		Cursor cursor = null;
		
		String columns[] = new String[] { 
				"comment_id",
				"doc_id"
			};
		String whereClause = "doc_id= ?";
		String[] whereArgs = new String[] { docId };
		try {
			cursor = db.query("comment_up", columns, whereClause, whereArgs, null, null, null);
			// The cache is reloaded only when the query returns at least one row for this
			// document.
			if (cursor != null && cursor.moveToFirst()) {
				cachedCommentDocId = docId;
				cachedCommentIds.clear();
				do {
					String id = cursor.getString(0);
					cachedCommentIds.add(id);
				}while(cursor.moveToNext());
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return cachedCommentIds.contains(commentId);
	}
	
	/**
	 * Clears the comment cache before writing. The next isCommentUpped call then queries again and
	 * sees this up-vote.
	 */
	public static void saveCommentUp(String docId, String commentId) {
		SQLiteDatabase db = getWritableDb();
		if (db == null) return;
		
		cachedCommentDocId = null;
		cachedCommentIds.clear();
		
		//write data
		ContentValues values = new ContentValues();
		values.put("comment_id", commentId);
		values.put("doc_id", docId);
		try {
			db.replace("comment_up", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns NO_THUMB when there is no handle or no row for the document. Otherwise it converts
	 * the stored thumb integer through ThumbState.fromValue.
	 */
	public static ThumbState getThumbState(String docId) {
		ThumbState state = ThumbState.NO_THUMB;
		SQLiteDatabase db = getReadableDb();
		if (db == null) return state;
		
		String columns[] = new String[] { "doc_id", "_id", "thumb" };
		String selection = "doc_id= ?";
		String[] selectionArgs = new String[] { docId };
		Cursor cursor = null;
		try {
			cursor = db.query("thumb_up", columns, selection, selectionArgs, null, null, null);
			if (cursor != null && !cursor.isClosed() && cursor.moveToFirst() && !cursor.isAfterLast()) {
				state = ThumbState.fromValue(cursor.getInt(2));
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}
	
	public static void saveThumbState(String docId, ThumbState state) {
		SQLiteDatabase db = getWritableDb();
		if (db == null) return;
		ContentValues values = new ContentValues();
		values.put("doc_id", docId);
		// The enum's ordinal is what gets stored, so getThumbState receives that ordinal when it
		// calls ThumbState.fromValue.
		values.put("thumb", state.ordinal());
		try {
			db.replace("thumb_up", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
