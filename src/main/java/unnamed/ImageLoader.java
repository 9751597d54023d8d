/*
 * Loads bitmaps for callers on the main thread and merges concurrent requests for the same cache
 * key. get answers from the memory cache at once when it can. Otherwise it reports an empty
 * container immediately and either joins the in-flight batch for that key or queues a new request.
 * Success or error moves the batch from inFlightRequests to batchedRequests, and a single delayed
 * runnable on the main looper delivers all batched results together.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

//显示网络图片的主要类
public class ImageLoader
{
	private final RequestQueue requestQueue;
	/**
	 * Delay before batched responses are delivered, which lets several responses share one
	 * dispatch pass.
	 */
	private int batchDelayMs = 100;// ms
	/**
	 * Both maps are touched only on the main thread: get asserts it, and Volley's default delivery
	 * and the posted dispatch both run on the main looper.
	 */
	final HashMap<String, BatchedRequest> inFlightRequests = new HashMap<String, BatchedRequest>();
	final HashMap<String, BatchedRequest> batchedRequests = new HashMap<String, BatchedRequest>();
	private final ImageCache2 imageCache;
	private final Handler mainHandler = new Handler(
	        Looper.getMainLooper());
	/**
	 * Non-null while a dispatch is posted but has not yet run; this stops a second one from being
	 * posted.
	 */
	Runnable pendingBatchRunnable;

	// Constructor
	public ImageLoader(RequestQueue requestQueue, ImageCache2 imageCache)
	{
		this.requestQueue = requestQueue;
		this.imageCache = imageCache;
	}

	public ImageContainer get(String requestUrl, ImageListener listener, ImageType imgType,
	        int size, boolean isHD)
	{
		throwIfNotOnMainThread();
		String cacheKey = getCacheKey(requestUrl, size);
		Bitmap bitmap = imageCache.getBitmap(cacheKey);
		if (bitmap != null)
		{
			// A cache hit gets a container with no key and no listener, so calling cancelRequest
			// on it does nothing.
			ImageContainer container = new ImageContainer(this, bitmap, requestUrl, null, null);
			listener.onResponse(container, true);
			return container;
		}
		ImageContainer imageContainer = new ImageContainer(this, null, requestUrl, cacheKey,
		        listener);
		// The caller gets the empty container before any network result, so it can show its
		// default image in the meantime.
		listener.onResponse(imageContainer, true);
		BatchedRequest request = inFlightRequests.get(cacheKey);
		// A request for this key is already running, so the new container waits on it instead of
		// downloading again.
		if (request != null)
		{
			request.addContainer(imageContainer);
			return imageContainer;
		}
		Request<Bitmap> newRequest = makeImageRequest(requestUrl, cacheKey, imgType, size, isHD);
		requestQueue.add(newRequest);
		inFlightRequests.put(cacheKey, new BatchedRequest(this, newRequest, imageContainer));
		return imageContainer;
	}

	protected Request<Bitmap> makeImageRequest(String requestUrl, String cacheKey,
	        ImageType imgType, int size, boolean isHD)
	{
		String imgUrl = RequestManager.buildImageUrl(requestUrl, imgType, size, isHD);
		return new ImageRequest(imgUrl, new BitmapListener(this, cacheKey), 0, 0,
		        Bitmap.Config.RGB_565, new ImageErrorListener(this, cacheKey), cacheKey);
	}

	protected void onGetImageSuccess(String cacheKey, Bitmap bitmap)
	{
		imageCache.putBitmap(cacheKey, bitmap);
		BatchedRequest request = inFlightRequests.remove(cacheKey);
		if (request != null)
		{
			request.bitmap = bitmap;
			batchResponse(cacheKey, request);
		}
	}

	protected void onGetImageError(String cacheKey, VolleyError error)
	{
		BatchedRequest request = inFlightRequests.remove(cacheKey);
		if (request != null)
		{
			request.setError(error);
			batchResponse(cacheKey, request);
		}
	}

	private void batchResponse(String cacheKey, BatchedRequest request)
	{
		batchedRequests.put(cacheKey, request);
		if (pendingBatchRunnable == null)
		{
			pendingBatchRunnable = new BatchDispatchRunnable(this);
			mainHandler.postDelayed(pendingBatchRunnable, batchDelayMs);
		}
	}

	// 确保代码运行在UI视图上
	private void throwIfNotOnMainThread()
	{
		if (Looper.myLooper() != Looper.getMainLooper())
		{
			throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
		}
	}

	private String getCacheKey(String requestUrl, int size)
	{
		return StoragePaths.getCacheFileName(requestUrl, size);
	}
}
