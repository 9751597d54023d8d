/*
 * Adapts the static ImageCache table to Volley's Cache interface through one lazily created
 * instance. get wraps stored bytes in a new Entry, put stores only an entry's data bytes, and
 * remove deletes by key.
 */
package unnamed;

import com.android.volley.Cache;

import android.text.TextUtils;

/**
 * Cache backed by ImageCache. Entries never expire, and clear does nothing.
 */
public class DiskImageCache implements Cache {

	private static final String TAG = DiskImageCache.class.getSimpleName();

	private static volatile DiskImageCache instance;

	private DiskImageCache() {
	}

	/**
	 * Double-checked locking: the volatile field makes the finished instance visible to threads
	 * that skip the synchronized block.
	 */
	public static DiskImageCache getInstance() {
		if (instance == null) {
			synchronized (DiskImageCache.class) {
				if (instance == null) {
					instance = new DiskImageCache();
				}
			}
		}
		return instance;
	}

	public void removeCachedImage(String imageHash) {
		boolean rc = ImageCache.hasImage(imageHash);
		if (rc) {
			ImageCache.removeImage(imageHash);
		}

	}

	@Override
	public Cache.Entry get(String key) {
		Cache.Entry entry = null;
		if (!TextUtils.isEmpty(key)) {
			byte[] data = ImageCache.loadImage(key);
			if (data != null) {
				entry = new Cache.Entry();
				entry.data = data;
				// Both TTLs at Long.MAX_VALUE make Volley treat every hit as fresh and never ask
				// for a refresh. The other Entry fields keep their defaults.
				entry.ttl = Long.MAX_VALUE;
				entry.softTtl = Long.MAX_VALUE;
			}
		}
		return entry;
	}

	@Override
	public void put(String key, Cache.Entry entry) {
		if (!TextUtils.isEmpty(key) && entry.data != null) {
			ImageCache.saveImage(key, entry.data);
		}
	}

	@Override
	public void clear() {
	}

	@Override
	public void initialize() {
		// ImageCache opens its database on first use.
	}

	@Override
	public void invalidate(String key, boolean fullExpire) {
		// entries never expire
	}

	@Override
	public void remove(String key) {
		removeCachedImage(key);
	}
}
