/*
 * Lazily builds one process-wide Volley queue, backed by the disk image cache and a network stack
 * chosen by API level, plus the ImageLoader that uses it with the memory cache. Callers add or
 * cancel requests through it and preload images into Volley's disk cache. It also builds
 * image-service URLs whose size and format parameters depend on a size code, the image type and
 * the current network.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import com.android.volley.RequestQueue;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;

public class RequestManager
{
	private static volatile RequestManager instance;

	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	private RequestManager()
	{

		Context ctx = HipuApplication.getInstance();

		// Fallback agent when the package lookup fails; only the HttpClient stack (below API 9)
		// sends the agent.
		String userAgent = "volley/0";
		try
		{
			String packageName = ctx.getPackageName();
			PackageInfo info = ctx.getPackageManager().getPackageInfo(packageName, 0);
			userAgent = packageName + "/" + info.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		HttpStack stack;
		// From API level 9 the HttpURLConnection stack is used; earlier releases use the
		// HttpClient stack.
		if (Build.VERSION.SDK_INT >= 9)
		{
			stack = new HurlStack();
		}
		else
		{
			// 低版本系统使用HttpClient
			stack = new HttpClientStack(
			        AndroidHttpClient.newInstance(userAgent));
		}

		BasicNetwork network = new BasicNetwork(stack);
		// The queue gets 2 network dispatcher threads, or 3 when the application instance reports
		// a low-end device.
		int threadPoolSize = 2;
		if (HipuApplication.getInstance().isLowEndDevice())
		{
			threadPoolSize = 3;
		}

		requestQueue = new RequestQueue(DiskImageCache.getInstance(), network, threadPoolSize);
		// start launches the cache and network dispatcher threads that process queued requests.
		requestQueue.start();

		imageLoader = new ImageLoader(requestQueue, LruImageCache.getInstance());
	}

	public static RequestManager getInstance()
	{
		if (instance == null)
		{
			synchronized (RequestManager.class)
			{
				if (instance == null)
				{
					instance = new RequestManager();
				}
			}
		}

		return instance;
	}

	public ImageLoader getImageLoader()
	{
		return imageLoader;
	}

	public void addRequest(Request<?> request)
	{
		requestQueue.add(request);
	}

	public void cancelRequests(String url)
	{
		// Cancels queued requests whose tag matches url, ignoring case; requests with no tag are
		// kept.
		requestQueue.cancelAll(new UrlRequestFilter(this, url));
	}

	public void preloadImage(String url, ImageType imageType, int imgType,
	        boolean proxySource)
	{

		// The key is built the same way as in ImageLoader.getCacheKey, so a later ImageLoader
		// request with the same URL and size code can be served from Volley's disk cache.
		String cacheKey = StoragePaths.getCacheFileName(url, imgType);
		String imgUrl = buildImageUrl(url, imageType, imgType, proxySource);
		addRequest(new ImageRequest(imgUrl, null, 0, 0, Bitmap.Config.RGB_565, null, cacheKey));
	}

	public static String buildImageUrl(String url, ImageType imgType, int sizeType,
	        boolean isHD)
	{
		String resultUrl = null;
		// An empty URL yields null, and so does size code 5 below.
		if (TextUtils.isEmpty(url))
		{
			resultUrl = null;
		}

		else if (isHD)
		{
			resultUrl = url;
		}
		else
		{
			StringBuilder builder = new StringBuilder();
			builder.append("http://img.example/image.php?");
			// Size code 0 skips the format parameter, and the switch below then returns the
			// original URL.
			if (sizeType != 0)
			{
				switch (imgType)
				{
				case WEBP:
					builder.append(ImageType.WEBP.urlParam);
					break;
				case JPEG:
				default:
					builder.append(ImageType.JPEG.urlParam);
					break;
				}
			}
			// Codes 1 to 4, 6 and 7 append a fixed size parameter, and any other code adds none.
			// Example: code 3 with JPEG on wifi gives the prefix, the JPEG parameter, 180x120&,
			// url= plus the URL, then &net=wifi.
			switch (sizeType)
			{
			case 0:
				return url;
			case 1:
				builder.append("640x390&");
				break;
			case 2:
				builder.append("290x150&");
				break;
			case 3:
				builder.append("180x120&");
				break;
			case 4:
				builder.append("136x136&");
				break;
			case 5:
				return null;
			case 6:
				builder.append("580x000&");
				break;
			case 7:
				builder.append("300x000&");
				break;
			default:
				break;
			}
			builder.append("url=");
			builder.append(url);
			builder.append("&net=");
			// Network type 1 is reported as wifi, and every other value as 2g.
			if (HipuApplication.getInstance().getNetworkType() == 1)
			{
				builder.append("wifi");
			}
			else
			{
				builder.append("2g");
			}
			resultUrl = builder.toString();
		}
		return resultUrl;
	}
}
