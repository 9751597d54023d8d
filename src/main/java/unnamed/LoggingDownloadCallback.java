/*
 * Download callback that writes each progress report to the log under the OfflineDownloader tag
 * and does nothing on errors or completion.
 */
package unnamed;

import com.wellatro.kepu.ui.offline.OfflineDownloadActivity;

public class LoggingDownloadCallback implements DownloadCallback {
	
	final OfflineDownloadActivity activity;

	public LoggingDownloadCallback(OfflineDownloadActivity offlineDownloadActivity) {
		activity = offlineDownloadActivity;
	}

	@Override
	public void onProgress(String type, int percent) {
		Logger2.log("OfflineDownloader", "Progress " + type + " : " + String.valueOf(percent));
	}

	@Override
	public void onError(int errorCode, String msg) {
	}

	@Override
	public void onFinished() {
	}

}
