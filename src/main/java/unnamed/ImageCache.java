/*
 * Stores image bytes in an SQLite "image" table keyed by image_hash, together with size and save
 * time. Writes hold the write lock and reads hold the read lock of one shared
 * ReentrantReadWriteLock. Separate writable and readable handles open lazily, and closeDatabases
 * drops them after a disk I/O error. knownHashes remembers hashes that hasImage found, and each
 * delete path clears or updates it so it does not keep reporting removed rows.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;

import java.util.HashSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ImageCache {
	private static final String TAG = ImageCache.class.getSimpleName();
	static SQLiteDatabase writableDb = null;
	static SQLiteDatabase readableDb = null;
	static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	/**
	 * hasImage clears the set once it passes 1900 entries, which keeps it near this initial
	 * capacity.
	 */
	static public HashSet<String> knownHashes = new HashSet<String>(2000);

	/**
	 * The SQLiteException is swallowed and the field stays null, so callers get null and skip
	 * their work, and the next call retries the open.
	 */
	public static SQLiteDatabase getWritableDb() {
		ImageDatabaseHelper mOpenHelper;
		if (writableDb == null) {
			mOpenHelper = new ImageDatabaseHelper(HipuApplication.getInstance()
					.getBaseContext());
			try {
				writableDb = mOpenHelper.getWritableDatabase();
			} catch (SQLiteException ex) {
			}
		}
		return writableDb;
	}

	public static SQLiteDatabase getReadableDb() {
		ImageDatabaseHelper mOpenHelper;
		if (readableDb == null) {
			mOpenHelper = new ImageDatabaseHelper(HipuApplication.getInstance()
					.getBaseContext());
			try {
				readableDb = mOpenHelper.getReadableDatabase();
			} catch (SQLiteException ex) {
			}
		}
		return readableDb;
	}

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

	public static void clearImages() {
		synchronized (knownHashes) {
			knownHashes.clear();
		}
		lock.writeLock().lock();
		SQLiteDatabase db = getWritableDb();
		if (db != null) {
			try {
				db.execSQL("delete from image");
			} catch (SQLiteException ex) {
				ex.printStackTrace();
			}
		}
		lock.writeLock().unlock();
	}

	public static void saveImage(String imageHash, byte[] data) {
		if (data != null) {
			lock.writeLock().lock();
			SQLiteDatabase db = getWritableDb();
			if (db != null) {
				ContentValues values = new ContentValues();
				values.put("image_hash", imageHash);
				values.put("size", data.length);
				values.put("data", data);
				// The date column holds epoch milliseconds, which deleteImagesOlderThan compares
				// against.
				values.put("date",
						System.currentTimeMillis());
				try {
					db.replace("image", null, values);
				} catch (Exception e) {
					if (e instanceof SQLiteDiskIOException) {
						// Dropping both handles makes the next getter reopen the database instead
						// of reusing a failed handle.
						closeDatabases();
					}
				}
			}
			lock.writeLock().unlock();
		}
	}

	/**
	 * Answers from knownHashes without touching the database when it can. Otherwise it counts
	 * matching rows under the read lock. An empty hash returns false, and only positive answers
	 * are remembered.
	 */
	static public boolean hasImage(String imageHash) {
		synchronized (knownHashes) {
			if (knownHashes.contains(imageHash)) {
				return true;
			}
		}
		Cursor c = null;
		boolean rc = false;
		if (!TextUtils.isEmpty(imageHash)) {
			lock.readLock().lock();
			SQLiteDatabase db = getReadableDb();

			if (db != null) {
				try {
					c = db.rawQuery(
							"select count(*) from image where image_hash = ?",
							new String[] { imageHash });
					if (c != null && c.moveToFirst()) {
						int count = c.getInt(0);
						if (count > 0) {
							rc = true;
						}
					}
				} catch (Exception e) {
					if (e instanceof SQLiteDiskIOException) {
						closeDatabases();
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
			lock.readLock().unlock();

			if (rc) {
				// keep the in-memory set of known hashes bounded
				synchronized (knownHashes) {
					// The set is emptied wholesale: at size 1901 the next hit clears it and leaves
					// only this hash.
					if (knownHashes.size() > 1900) knownHashes.clear();
					knownHashes.add(imageHash);
				}
			}
		}
		return rc;
	}

	static public void removeImage(String imageHash) {
		if (!TextUtils.isEmpty(imageHash)) {
			lock.writeLock().lock();
			SQLiteDatabase db = getWritableDb();
			if (db != null) {
				try {
					db.delete("image", "image_hash = ?",
							new String[] { imageHash });
					synchronized (knownHashes) {
						knownHashes.remove(imageHash);
					}
				} catch (Exception e) {
				}
			}
			lock.writeLock().unlock();
		}
	}

	/**
	 * Returns the first matching row's blob, or null for an empty hash, no row, or any query
	 * error.
	 */
	static public byte[] loadImage(String imageHash) {
		byte[] rc = null;
		Cursor c = null;
		if (!TextUtils.isEmpty(imageHash)) {
			lock.readLock().lock();
			SQLiteDatabase db = getReadableDb();

			if (db != null) {
				try {
					c = db.query("image",
							new String[] { "data" },
							"image_hash= ?",
							new String[] { imageHash }, null, null, null);
					if (c != null && c.moveToFirst()) {
						rc = c.getBlob(0);
					}
				} catch (Exception e) {
					if (e instanceof SQLiteDiskIOException) {
						closeDatabases();
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
			lock.readLock().unlock();
		}
		return rc;
	}

	static public void deleteImagesOlderThan(int days) {
		if (days < 1)
			days = 1;
		String sql = "delete from image where date < "
				+ (System.currentTimeMillis() - days * 24 * 3600 * 1000L)
				+ ";";
		SQLiteDatabase db = getWritableDb();
		if (db != null) {
			lock.writeLock().lock();
			try {
				db.execSQL(sql);
				synchronized (knownHashes) {
					// Cleared entirely because the deleted hashes are not known individually.
					knownHashes.clear();
				}
			} catch (Exception e) {
			}
			lock.writeLock().unlock();
		}
	}
}
