package unnamed;

import com.android.volley.DefaultRetryPolicy;

import com.android.volley.Request.Priority;
import com.android.volley.RetryPolicy;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载module
 */
public class OfflineDownloader {
	private final String tag = "OFFLINE";
	private RequestManager requestQueue;
	private RetryPolicy retryPolicy = null;
	boolean cookiesEnabled = true;
	Priority priority = Priority.LOW;
	DownloadListener listener;
	Object lock = new Object();

	/**
	 * Requests wait here; enqueue never sends them to requestQueue itself.
	 */
	private List<DownloadRequest2> pendingRequests = new ArrayList<DownloadRequest2>();
	private List<String> queuedUrls = new ArrayList<String>();
	
	public OfflineDownloader(Context context) {
		requestQueue = RequestManager.getInstance();

		// Volley policy: 2000 ms timeout, one retry, backoff multiplier 1.0.
		retryPolicy = new DefaultRetryPolicy(2000, 1, 1.0f);

		listener = noOpListener;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}
	
	public boolean enqueue(String url, String articleId, String localPath, DownloadCallback2 callback) {
		
		// Duplicate urls are refused with false. Urls are never removed from queuedUrls, so a url
		// is accepted only once per instance.
		synchronized (lock) {
			// 同一个url不能两次下载. 
			if (queuedUrls.contains(url)) {
				return false;
			}
			
			// 截重查询用的url存一级cache.
			queuedUrls.add(url);
		}

		DownloadRequest2 r = new OfflineRequest(this, url, articleId, localPath, callback);
		if (retryPolicy != null) {
			r.setRetryPolicy(retryPolicy);
		}
		r.setTag(tag);

		synchronized (lock) {
			pendingRequests.add(r);
		}
		return true;
	}
	
	public void cancelAfterPending(PendingCounter counter) {
		synchronized (lock) {
			try {
				// Each finished request notifies lock, so the count is checked again. An interrupt
				// ends the wait, and requests are cancelled anyway.
				while (counter.getPendingCount() != 0) {
					lock.wait();
				}
			} catch (InterruptedException e) {
			}
			cancelByTag();
		}
	}

	/**
	 * Adds every pending request to requestQueue.
	 */
	public void cancelAll() {
		for (DownloadRequest2 request : pendingRequests) {
			// 把等待中的请求加入请求队列
			requestQueue.addRequest(request);
		}
	}

	public void cancelByTag() {
		synchronized (lock) {
			requestQueue.cancelRequests(tag);
		}
	}
	
	static DownloadListener noOpListener = new NoOpDownloadListener();
}
