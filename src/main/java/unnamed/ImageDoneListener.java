/*
 * Per-image result handler that the download task installs on its image downloader. Each call
 * updates one channel's shared pending and done URL lists and the task's remaining-image count.
 * All of this runs under the task's lock because the progress poller reads the same state.
 */
package unnamed;

import android.util.Log;

import java.util.List;
import java.util.Map;

class ImageDoneListener implements DownloadListener {
	final OfflineDownloadTask owner;
	final Map pendingByKey;
	final Map doneByKey;

	ImageDoneListener(OfflineDownloadTask owner, Map pendingMap, Map doneMap) {
		this.owner = owner;
		this.pendingByKey = pendingMap;
		this.doneByKey = doneMap;
	}

	@Override
	public void onResult(String url, String channel, boolean fail) {
		synchronized(owner.lock) {
		// Only a URL that is still pending lowers the count, so a repeated result for the same URL
		// is counted once.
		if (pendingByKey.containsKey(channel)) {
			if (((List)pendingByKey.get(channel)).contains(url)) {
				((List)pendingByKey.get(channel)).remove(url);	
				--owner.remainingImages;
				Log.d("OfflineNew", "OfflineNewDone For" + String.valueOf(owner.remainingImages));
			}
		}
		if (fail) {
			if (doneByKey.containsKey(channel)) {
				((List)doneByKey.get(channel)).remove(url);
			}
		} else {
			if (!((List)doneByKey.get(channel)).contains(url)) {
				((List)doneByKey.get(channel)).add(url);
			}
		}

		// A cancelled task zeroes the count, so the poller reports nothing left pending.
		if (owner.cancelled) owner.remainingImages = 0;
		}
	}
}
