/*
 * ServiceConnection that puts the bound service into the profile fragment's field and registers
 * the fragment as the service's listener.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

/**
 * Binds the profile tab to OfflineDownloadService: while bound, the tab receives the download's
 * progress and shows it only while a download runs.
 */
class ProfileServiceConnection implements ServiceConnection {
	final ProfileFragment fragment;

	ProfileServiceConnection(ProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		fragment.downloadService = ((DownloadServiceBinder) binder).getService();
		// Visibility is set from the service's state at bind time, since a download may already be
		// running before the listener is attached.
		fragment.offlineProgress.setVisibility(fragment.downloadService.isDownloading() ? View.VISIBLE : View.GONE);
		fragment.downloadService.setListener(fragment);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Clearing the field marks the service as gone; the listener set earlier is not removed
		// here.
		fragment.downloadService = null;
	}
}
