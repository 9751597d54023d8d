/*
 * Routes a Volley failure to ImageLoader.onGetImageError under the cache key fixed at creation,
 * which moves the matching batch into dispatch carrying that error.
 */
package unnamed;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class ImageErrorListener implements ErrorListener
{
	final ImageLoader imageLoader;
	final String cacheKey;

	ImageErrorListener(ImageLoader imageLoader, String cacheKey)
	{
		this.imageLoader = imageLoader;
		this.cacheKey = cacheKey;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		imageLoader.onGetImageError(cacheKey, error);
	}
}
