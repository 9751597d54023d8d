/*
 * LRU of bitmaps sized in bytes as row bytes times height, so maxSize is a byte budget; for
 * example, a 100x50 RGB_565 bitmap counts as 200*50 = 10000.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class SizedLruCache extends LruCache<String, Bitmap>
{
	final LruImageCache outer;

	SizedLruCache(LruImageCache outer, int maxSize)
	{
		super(maxSize);
		this.outer = outer;
	}

	@Override
	protected int sizeOf(String key, Bitmap value)
	{
		return bitmapSize(key, value);
	}

	protected int bitmapSize(String key, Bitmap bitmap)
	{
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
