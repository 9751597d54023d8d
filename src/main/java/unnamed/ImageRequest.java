/*
 * Downloads one image and decodes it into a bitmap, optionally bounded by a maximum width and
 * height. Volley's worker runs parseNetworkResponse, which decodes under a class-wide lock and
 * reports sampled or non-200 responses. On a failed decode it removes the disk-cache entry under
 * this request's key before returning an error. A successful bitmap then reaches the listener, and
 * the overridden cache key makes the disk cache index entries by the caller's key instead of the
 * URL.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Priority;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wellatro.kepu.HipuApplication;

import java.util.Random;

public class ImageRequest extends Request<Bitmap>
{
	private final Listener<Bitmap> listener;
	private final Bitmap.Config decodeConfig;
	private final int maxWidth, maxHeight;
	private final String cacheKey;
	private static final Object LOCK = new Object();

	public ImageRequest(String url, Listener<Bitmap> listener, int maxWidth, int maxHeight,
	        Bitmap.Config decodeConfig, ErrorListener errorListener, String cacheKey)
	{
		super(0, url, errorListener);
		// The retry policy matches ImageFileRequest, giving timeouts of 1000, 3000 and then 9000
		// ms.
		setRetryPolicy(new DefaultRetryPolicy(1000, 2, 2.0F));
		this.listener = listener;
		this.decodeConfig = decodeConfig;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.cacheKey = cacheKey;
	}

	/**
	 * Volley's cache reads and writes use this key in place of the URL, and it is the same key
	 * that removeCachedImage deletes when decoding fails.
	 */
	@Override
	public String getCacheKey()
	{
		return cacheKey;
	}

	@Override
	public Priority getPriority()
	{
		return Priority.NORMAL;
	}

	// 按原图比例计算目标尺寸
	private static int computeTargetDimension(int requestWidth, int requestHeight,
	        int actualWidth, int actualHeight)
	{
		// The caller swaps the arguments to compute the height. Example: bounds 200x0 on an
		// 800x400 image give a width of 200, and the swapped call gives 200/800*400 = 100 for the
		// height.
		if (requestWidth == 0 && requestHeight == 0)
		{
			return actualWidth;
		}
		else if (requestWidth == 0)
		{
			return (int) ((double) requestHeight / actualHeight * actualWidth);
		}
		else if (requestHeight == 0)
		{
			return requestWidth;
		}
		// With both bounds set, the code starts from the requested width and shrinks it if the
		// height it implies is over the bound. Example: for an 800x400 image with bounds 300x100,
		// the ratio is 0.5 and 300*0.5 = 150 > 100, so the width becomes 100/0.5 = 200.
		double aspectRatio = (double) actualHeight / (double) actualWidth;
		int width = requestWidth;
		if (width * aspectRatio > requestHeight)
		{
			width = (int) (requestHeight / aspectRatio);
		}
		return width;
	}

	@Override
	protected Response<Bitmap> parseNetworkResponse(NetworkResponse response)
	{
		// The static lock means concurrent workers never decode at the same time.
		synchronized (LOCK)
		{
			try
			{
				return decodeImage(response);
			}
			catch (OutOfMemoryError e)
			{
				VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
				return Response.error(new VolleyError(e));
			}
		}
	}

	private Response<Bitmap> decodeImage(NetworkResponse response)
	{
		byte[] data = response.data;
		Bitmap bitmap = null;
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		// With no bounds, the whole image is decoded at full size in the requested config;
		// makeImageRequest and preloadImage both pass 0 and 0.
		if (maxWidth == 0 && maxHeight == 0)
		{
			decodeOptions.inPreferredConfig = decodeConfig;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
		}
		else
		{
			// The first pass only fills outWidth and outHeight and does not allocate pixels.
			decodeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
			int actualWidth = decodeOptions.outWidth;
			int actualHeight = decodeOptions.outHeight;
			int desiredWidth = computeTargetDimension(maxWidth, maxHeight, actualWidth,
			        actualHeight);
			int desiredHeight = computeTargetDimension(maxHeight, maxWidth, actualHeight,
			        actualWidth);
			decodeOptions.inJustDecodeBounds = false;
			// A power-of-two subsample shrinks the decode, but the result can still exceed the
			// target, so it is scaled exactly below.
			decodeOptions.inSampleSize = computeSampleSize(actualWidth, actualHeight, desiredWidth,
			        desiredHeight);
			Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
			// 解码后的图片大于期望尺寸时进行缩放
			if (tempBitmap != null
			        && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight))
			{
				bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
				// 告诉系统资源可以被回收
				tempBitmap.recycle();
			}
			else
			{
				bitmap = tempBitmap;
			}
		}

		// 随机抽样或请求失败时上报
		boolean tracked = new Random(System.currentTimeMillis()).nextInt(100) == 3
		        && response.networkTimeMs > 0;

		if (tracked || response.statusCode != 200)
		{
			ContentValues vs = new ContentValues();
			vs.put("api", "imageDownload");
			vs.put("latency", String.valueOf(response.networkTimeMs));
			vs.put("response", String.valueOf(response.statusCode));
			ActionTracker.trackActionWithValues(HipuApplication.getInstance(), "api_report",
			        "api call", vs);
		}

		// A null bitmap means the bytes could not be decoded; removing the disk entry stops later
		// requests from being served those same bytes.
		if (bitmap == null)
		{
			DiskImageCache.getInstance().removeCachedImage(getCacheKey());
			return Response.error(new VolleyError(response));
		}
		else
		{
			return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
		}
	}

	// 当有响应的结果返回时及请求已经完成时会在主线程中立即分发
	@Override
	protected void deliverResponse(Bitmap response)
	{
		// preloadImage passes a null listener, so a preload only fills Volley's disk cache.
		if (listener != null)
		{
			listener.onResponse(response);
		}
	}

	// 取不超过缩放比例的最大2的幂作为采样率
	static int computeSampleSize(int actualWidth, int actualHeight, int desiredWidth,
	        int desiredHeight)
	{
		// Example: scaling 1000x800 to 240x200 gives ratios 4.17 and 4.0; the minimum is 4.0, and
		// n doubles 1 to 2 to 4, stopping because 8 > 4, so the result is 4.
		double wr = (double) actualWidth / desiredWidth;
		double hr = (double) actualHeight / desiredHeight;
		double ratio = Math.min(wr, hr);
		float n = 1.0f;
		while ((n * 2) <= ratio)
		{
			n *= 2;
		}
		return (int) n;
	}
}
