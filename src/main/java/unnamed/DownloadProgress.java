/*
 * Holds one progress snapshot posted by the download task: a kind tag and a map from progress key
 * to percent, both null until the task fills them.
 */
package unnamed;

import com.wellatro.kepu.ui.offline.OfflineDownloadService;

import java.util.Map;

public class DownloadProgress {

	final OfflineDownloadService service;
	public String kind;
	public Map<String, Integer> progressByKey;
	
	public DownloadProgress(OfflineDownloadService offlineDownloadService) {
		this.service = offlineDownloadService;
		this.kind = null;
		this.progressByKey = null;
	}
	
}
