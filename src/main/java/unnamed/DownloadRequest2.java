/*
 * Volley GET request for one offline download that reports its result from the parse hooks, so
 * deliverResponse does nothing. Each outcome goes to the owner's listener, then to the callback,
 * and then wakes one thread waiting on the owner's lock.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.Request;

/**
 * 离线下载的请求
 */
public class DownloadRequest2 extends Request<Object> {

	final OfflineDownloader owner;
	
	private String url = null;
	private String articleId = null;
	private String localPath = null;
	private DownloadCallback2 callback;
	
	public DownloadRequest2(OfflineDownloader owner, String url,
			String articleId, String localPath, DownloadCallback2 callback) {
		super(0, url, null);

		this.owner = owner;
		
		this.url = url;
		this.callback = callback;
		
		this.articleId = articleId;
		this.localPath = localPath;
	}

	@Override
	protected void deliverResponse(Object response) {
	}

	@Override
	protected VolleyError parseNetworkError(VolleyError response) {
		// Errors take the same path as a failed status, so whatever waits on owner.lock is
		// released whether or not the download worked.
		owner.listener.onResult(articleId, localPath, false);
		callback.onFailed();
		synchronized (owner.lock) {
			owner.lock.notify();
		}
		return response;
	}

	@Override
	protected Response<Object> parseNetworkResponse(NetworkResponse response) {

		// Only 200 and 304 count as success; any other status reports failure for the same article
		// id and path.
		if (response.statusCode != 200 &&
				response.statusCode != 304) {
			owner.listener.onResult(articleId, localPath, false);
			callback.onFailed();
		} else {
			owner.listener.onResult(articleId, localPath, true);
			callback.onDownloaded(response.data);
		}
		synchronized (owner.lock) {
			owner.lock.notify();
		}
		return null;
	}
}
