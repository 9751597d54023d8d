/*
 * Routes a decoded bitmap from Volley to ImageLoader.onGetImageSuccess under the cache key fixed
 * at creation, so the loader can find the matching in-flight batch.
 */
package unnamed;

import com.android.volley.Response.Listener;

import android.graphics.Bitmap;

//图片请求成功时的监听
class BitmapListener implements Listener<Bitmap>
{
	final ImageLoader imageLoader;
	final String cacheKey;

	BitmapListener(ImageLoader imageLoader, String cacheKey)
	{
		this.imageLoader = imageLoader;
		this.cacheKey = cacheKey;
	}

	@Override
	public void onResponse(Bitmap response)
	{
		imageLoader.onGetImageSuccess(cacheKey, response);
	}
}
