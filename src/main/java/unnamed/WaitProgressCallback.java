/*
 * Supplies the pending count to the image downloader: each call returns the task's remaining image
 * count. When that count is a multiple of 10, the call also posts per-channel image percentages
 * through the task. A channel's percent is the share of its images that are neither pending nor in
 * its done list. The entry under key is rescaled onto the range above the base score.
 */
package unnamed;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class WaitProgressCallback implements PendingCounter {
	final OfflineDownloadTask owner;
	final Map pendingByKey;
	final Map totalByKey;
	final Map doneByKey;
	final String key;
	final int offsetPercent;

	WaitProgressCallback(OfflineDownloadTask owner, Map pendingMap, Map startMap, Map doneMap, String key, int base_score) {
		this.owner = owner;
		this.pendingByKey = pendingMap;
		this.totalByKey = startMap;
		this.doneByKey = doneMap;
		this.key = key;
		this.offsetPercent = base_score;
	}

	@Override
	public int getPendingCount() {
		// A count of 0 also passes this test, so a call at completion posts progress too.
		if (owner.remainingImages % 10 == 0) {
			DownloadProgress progress = new DownloadProgress(owner.service);
			progress.kind = "u";
			progress.progressByKey = new HashMap<String, Integer>();

			for (String channel : (Set<String>)pendingByKey.keySet()) {
				// A channel that started with no images reports 100 and avoids dividing by zero.
				if ((Integer)totalByKey.get(channel) == 0) {
					progress.progressByKey.put(channel, 100);
					continue;
				}
				// Example: 40 images at start with 10 pending and 5 done give 100*(1-15/40)=62.5,
				// truncated to 62.
				progress.progressByKey.put(channel, (int)(100.0 * (1.0 - 1.0 * (((List)doneByKey.get(channel)).size() + ((List)pendingByKey.get(channel)).size()) / (Integer)totalByKey.get(channel))));
			}

			// With an offset of 30, s=50 becomes 30+50*70/100=65; an entry already at 100 stays at
			// 100.
			int s = progress.progressByKey.get(key);
			if (s < 100) {
				progress.progressByKey.put(key, offsetPercent + s * (100 - offsetPercent) / 100);
			}

			DownloadProgress p = new DownloadProgress(owner.service);
			p.kind = progress.kind;
			p.progressByKey = new HashMap<String, Integer>();
			p.progressByKey.putAll(progress.progressByKey);
			owner.postProgress(p);
		}
		Log.d("OfflineNew", "OfflineNewWait For" + String.valueOf(owner.remainingImages));
		// Cancelling makes this call and later ones report 0 pending.
		if (owner.cancelled) owner.remainingImages = 0;
		return owner.remainingImages;
	}

}
