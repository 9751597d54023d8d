/*
 * Links the activity to the download service once binding completes. It takes the service out of
 * the binder, stores it on the activity, copies its downloading flag, registers the activity as
 * its listener and passes it to the offline settings singleton.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.wellatro.kepu.ui.offline.OfflineDownloadActivity;

public class DownloadServiceConnection implements ServiceConnection {
	
	final OfflineDownloadActivity activity;

	public DownloadServiceConnection(OfflineDownloadActivity offlineDownloadActivity) {
		activity = offlineDownloadActivity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast holds only if the bound service returns a DownloadServiceBinder; the service
		// must be stored first because the following lines read it back from the activity.
		OfflineDownloadActivity.setDownloadService(activity, ((DownloadServiceBinder) binder).getService());
		OfflineDownloadActivity.setDownloadingState(activity, OfflineDownloadActivity.getDownloadService(activity).isDownloading());
		OfflineDownloadActivity.getDownloadService(activity).setListener(activity);
		
		OfflineSettings.getInstance().setService(OfflineDownloadActivity.getDownloadService(activity));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Clearing the reference makes handlers such as the item toggle see null and ignore
		// clicks.
		OfflineDownloadActivity.setDownloadService(activity, null);
	}

}
