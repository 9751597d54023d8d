/*
 * DownloadRequest2 variant for OfflineDownloader that adds request headers and takes its queue
 * priority from the owner.
 */
package unnamed;

import com.android.volley.Request.Priority;

import java.util.HashMap;
import java.util.Map;

class OfflineRequest extends DownloadRequest2 {

	final OfflineDownloader owner;
	
	OfflineRequest(OfflineDownloader owner, String url, String articleId,
			String localPath, DownloadCallback2 callback) {
		super(owner, url, articleId, localPath, callback);
		this.owner = owner;
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept-Encoding", "gzip, deflate");
		// 图片下载是否使用cookie?
		if (owner.cookiesEnabled) {
			// The session cookie is sent only when the owner enables cookies and a cookie exists;
			// a new header map is built on each call.
			String cookie = UserSession.getInstance().getCookie();
			if (cookie != null) {
				headers.put("Cookie", cookie);
			}
		}

		return headers;
	}

	@Override
	public Priority getPriority() {
		return owner.priority;
	}
}
