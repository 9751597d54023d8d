/*
 * Key-to-bitmap lookup and store that ImageLoader consults before it issues any network request.
 */
package unnamed;

import android.graphics.Bitmap;

//Volley框架中缓存图像的接口
public interface ImageCache2
{
	public Bitmap getBitmap(String cacheKey);

	public void putBitmap(String cacheKey, Bitmap bitmap);
}
