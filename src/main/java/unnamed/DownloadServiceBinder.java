/*
 * Binder handed to bound clients so they can reach the running download service directly through
 * getService, as the service connection does.
 */
package unnamed;

import android.os.Binder;

import com.wellatro.kepu.ui.offline.OfflineDownloadService;

public class DownloadServiceBinder extends Binder {
	
	final OfflineDownloadService service;

	public DownloadServiceBinder(OfflineDownloadService offlineDownloadService) {
		service = offlineDownloadService;
	}

	public OfflineDownloadService getService() {
		return service;
	}
	
}
