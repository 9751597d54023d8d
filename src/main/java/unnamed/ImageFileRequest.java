/*
 * Downloads an image with GET and writes the raw bytes to a local file path instead of decoding
 * them. The constructor queues the request through RequestManager when both the URL and the path
 * are non-empty. Volley's worker thread then runs parseNetworkResponse, which writes the file
 * under a class-wide lock, reports sampled or non-200 responses to the action tracker, and returns
 * success only if bytes were written. The listener then receives a null payload.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Request.Priority;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import android.content.ContentValues;
import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

//下载图片并保存为文件的request
public class ImageFileRequest extends Request<Void>
{
	private final String url;
	private final Listener<Void> listener;
	private static final Object LOCK = new Object();

	public ImageFileRequest(String requestUrl, Listener<Void> listener,
	        ErrorListener errorListener, String fileName)
	{
		super(0, requestUrl, errorListener);
		// First timeout is 1000 ms, with up to 2 retries; Volley adds timeout times 2.0 on each
		// retry, giving timeouts of 1000, 3000 and then 9000 ms.
		setRetryPolicy(new DefaultRetryPolicy(1000, 2, 2.0F));
		this.listener = listener;
		this.url = fileName;
		// Responses are kept out of the queue's cache, so every call goes to the network.
		setShouldCache(false);
		// With an empty path or URL, the request is built but never queued, so neither listener
		// fires.
		if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(requestUrl))
		{
			return;
		}
		RequestManager.getInstance().addRequest(this);
	}

	@Override
	public Priority getPriority()
	{
		return Priority.LOW;
	}

	@Override
	protected Response<Void> parseNetworkResponse(NetworkResponse response)
	{
		// The lock is static, so at most one instance of this class writes a file at any moment.
		synchronized (LOCK)
		{
			try
			{
				return parseImage(response);
			}
			catch (OutOfMemoryError e)
			{
				VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
				return Response.error(new VolleyError(e));
			}
		}
	}

	// 将返回的数据写入文件
	private Response<Void> parseImage(NetworkResponse response)
	{
		byte[] data = response.data;
		// A null or empty body counts as failure, and no file is created.
		boolean isSaved = data != null && data.length != 0;
		if (isSaved)
		{
			File file = new File(url);
			if (file.exists())
			{
				file.delete();
			}
			FileOutputStream fileBOS = null;
			try
			{
				fileBOS = new FileOutputStream(file);
				fileBOS.write(data);
				fileBOS.flush();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				isSaved = false;
			}
			finally
			{
				if (fileBOS != null)
				{
					try
					{
						fileBOS.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}

		// 随机抽样或请求失败时上报
		boolean tracked = new Random(System.currentTimeMillis()).nextInt(100) == 3
		        && response.networkTimeMs > 0;

		// Reports about one response in a hundred that has a measured network time, plus every
		// non-200 status, with its latency and status code.
		if (tracked || response.statusCode != 200)
		{
			ContentValues vs = new ContentValues();
			vs.put("api", "imageDownload");
			vs.put("latency", String.valueOf(response.networkTimeMs));
			vs.put("response", String.valueOf(response.statusCode));
			ActionTracker.trackActionWithValues(HipuApplication.getInstance(), "api_report",
			        "api call", vs);
		}

		if (!isSaved)
		{
			return Response.error(new VolleyError(response));
		}
		else
		{
			return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
		}
	}

	@Override
	protected void deliverResponse(Void response)
	{
		listener.onResponse(response);
	}
}
