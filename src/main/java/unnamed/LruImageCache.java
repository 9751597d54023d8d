/*
 * Process-wide memory cache of decoded bitmaps behind ImageCache2, created lazily with
 * double-checked locking. Below API level 18, or with a heap limit under 180 MB, no LRU is built:
 * every lookup misses and every store is dropped.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

//内存中的图片缓存
public class LruImageCache implements ImageCache2
{
	/**
	 * volatile makes the double-checked lazy init in getInstance publish a fully constructed
	 * instance.
	 */
	private static volatile LruImageCache instance;
	private final static String TAG = LruImageCache.class.getSimpleName();

	// lru缓存
	private LruCache<String, Bitmap> lruCache;
	/**
	 * Budget in bytes, 4 MB, measured by SizedLruCache.sizeOf.
	 */
	private final int maxSize = 4 * 1024 * 1024;

	private LruImageCache()
	{
		initLruCache();
	}

	public static ImageCache2 getInstance()
	{
		if (instance == null)
		{
			synchronized (LruImageCache.class)
			{
				if (instance == null)
				{
					instance = new LruImageCache();
				}
			}
		}
		return instance;
	}

	@TargetApi(12)
	private void initLruCache()
	{

		int memClass = (int) Runtime.getRuntime().maxMemory();

		if (Build.VERSION.SDK_INT < 18 || memClass < 180 * 1024 * 1024)
		{
			lruCache = null;
			Logger2.log(TAG, "no lru image cache");
		}
		else
		{
			Logger2.log(TAG, "**** LRU will be used ****");
			lruCache = new SizedLruCache(this, maxSize);
		}
	}

	/**
	 * Drops every cached bitmap; the settings screen calls it when the cache is cleared.
	 */
	public static void clear()
	{
		// Does nothing if the cache was never created or is disabled.
		if (instance != null && instance.lruCache != null)
		{
			instance.lruCache.evictAll();
		}
	}

	@Override
	public Bitmap getBitmap(String cacheKey)
	{
		if (lruCache == null)
		{
			return null;
		}
		return lruCache.get(cacheKey);
	}

	@Override
	public void putBitmap(String cacheKey, Bitmap bitmap)
	{
		if (lruCache != null)
		{
			lruCache.put(cacheKey, bitmap);
		}
	}
}
