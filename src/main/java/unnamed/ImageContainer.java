/*
 * Holds one caller's view of an image load: the bitmap once it is known, the listener, the URL and
 * the cache key; cancelRequest detaches it from whichever loader map currently holds its batch.
 */
package unnamed;

import android.graphics.Bitmap;

//将图片的URL地址 、Bitmap对象以及返回监听分装起来
public class ImageContainer
{
	Bitmap bitmap;
	final ImageListener listener;
	final ImageLoader imageLoader;
	private final String requestUrl;
	private final String cacheKey;

	public ImageContainer(ImageLoader imageLoader, Bitmap bitmap, String requestUrl,
	        String cacheKey, ImageListener listener)
	{
		this.imageLoader = imageLoader;
		this.bitmap = bitmap;
		this.requestUrl = requestUrl;
		this.cacheKey = cacheKey;
		this.listener = listener;
	}

	// 取消一个图像容器的请求
	public void cancelRequest()
	{
		// Containers built for an immediate cache hit have no listener and no key and belong to no
		// batch, so there is nothing to cancel.
		if (listener == null)
		{
			return;
		}
		BatchedRequest request = imageLoader.inFlightRequests.get(cacheKey);
		if (request != null)
		{
			// 再还没有收回来时取消请求，并请求集合为空，那么请求是直接删除的
			boolean canceled = request.removeContainer(this);
			if (canceled)
			{
				imageLoader.inFlightRequests.remove(cacheKey);
			}
		}
		else
		{
			// 收回请求后要再把它们映射并放入另一张Map
			request = imageLoader.batchedRequests.get(cacheKey);
			if (request != null)
			{
				request.removeContainer(this);
				if (request.containers.size() == 0)
				{
					imageLoader.batchedRequests.remove(cacheKey);
				}
			}
		}
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public String getRequestUrl()
	{
		return requestUrl;
	}
}
