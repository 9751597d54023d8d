/*
 * Service that runs offline downloads, either for the bound activity through startDownload or on
 * its own when an intent with the autoDownload extra starts it, as the alarm does. A volatile
 * downloading flag, checked and set inside a synchronized block, stops a second
 * OfflineDownloadTask from starting while one runs. Reports go to the current listener, which
 * falls back to a shared no-op callback. The static accessors expose the notification builder, the
 * listener and the flag to other classes.
 */
package com.wellatro.kepu.ui.offline;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.wellatro.kepu.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.NoOpDownloadCallback;
import unnamed.DownloadCallback;
import unnamed.OfflineDownloadTask;
import unnamed.DownloadServiceBinder;
import unnamed.DownloadRequest;
import unnamed.OfflineSettings;
import unnamed.OfflineChannel;
import unnamed.SettingsPrefs;
import unnamed.Channel2;
import unnamed.UserSession;

public class OfflineDownloadService extends Service {
	private static DownloadCallback defaultListener = new NoOpDownloadCallback();
	private DownloadCallback listener = defaultListener;
	private OfflineDownloadTask downloadTask = null;
	private final IBinder binder = new DownloadServiceBinder(this);

	private volatile boolean downloading = false;

	public static Notification buildForegroundNotification(OfflineDownloadService service, String text) {
		return service.buildNotification(text);
	}

	public static DownloadCallback getListener(OfflineDownloadService service) {
		return service.listener;
	}

	public static boolean setDownloadingState(OfflineDownloadService service, boolean downloading) {
		service.downloading = downloading;
		return downloading;
	}

	/**
	 * Builds the id list for an automatic download. It takes the cached channels that are pinned
	 * and still among the session's channels, resetting their counts to 0, and uses a pinned
	 * all-channels entry (-999) if none qualify. The chosen list replaces the cache, so other
	 * channels drop out of it. For example, cached pinned ids 3 and 7 with only 3 in the session
	 * give [3].
	 */
	private List<String> collectChannels() {
		LinkedList<Channel2> channels = UserSession.getInstance().getCurrentUserData().getChannels();

		List<String> channelIds = new ArrayList<String>();
		for (Channel2 t : channels) {
			channelIds.add(t.id);
		}

		LinkedList<OfflineChannel> toDownload = new LinkedList<OfflineChannel>();

		for (OfflineChannel channel : OfflineSettings.getInstance().getChannels()) {
			if (channel.pinned && channelIds.contains(channel.id)) {
				channel.count = 0;
				toDownload.add(channel);
			}
		}

		// add a fake channel -- ALL
		if (toDownload.size() == 0) {
			OfflineChannel allChannel = new OfflineChannel("-999", getString(R.string.offline_all_channels));
			allChannel.pinned = true;
			allChannel.count = 0;
			toDownload.add(allChannel);
		}

		OfflineSettings.getInstance().setChannels(toDownload);

		channelIds.clear();
		for (OfflineChannel t : toDownload) {
			channelIds.add(t.id);
		}

		return channelIds;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing extra starts nothing.
		boolean autoDownload = intent != null && intent.getBooleanExtra("autoDownload", false);
		if (autoDownload) {
			boolean withImg = SettingsPrefs.getBooleanOrDefault("offline_with_image2", true);
			List<String> toDownload = collectChannels();
			DownloadRequest r = new DownloadRequest(withImg, toDownload, true);
			startDownload(r);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Null restores the no-op callback, so the listener field is never null.
	 */
	public void setListener(DownloadCallback listener) {
		if (listener != null) {
			this.listener = listener;
		} else {
			this.listener = defaultListener;
		}
	}

	public void startDownload(DownloadRequest request) {
		// The check and set happen under the lock, so of two concurrent calls only one starts a
		// task and the other returns without effect.
		synchronized (this) {
			if (this.downloading) {
				return;
			}
			this.downloading = true;
		}

		this.downloadTask = new OfflineDownloadTask(this);
		this.downloadTask.execute(request);
		this.downloadTask.cancelled = false;
	}

	public boolean isDownloading() {
		return this.downloading;
	}

	/**
	 * Only flags the current task; downloading stays true until setDownloadingState clears it.
	 */
	public void cancelDownload() {
		if (this.downloadTask != null) {
			this.downloadTask.cancelled = true;
		}
	}

	/**
	 * Builds an ongoing notification, which the user cannot swipe away, with the system download
	 * icon.
	 */
	private Notification buildNotification(String text) {
		NotificationCompat.Builder b = new NotificationCompat.Builder(this);
		b.setOngoing(true);
		b.setContentTitle("\u5982\u679c\u7f6e0").setContentText("\u5219\u8fd9\u4e9b\u5b57\u7b26\u4e32")
				.setSmallIcon(android.R.drawable.stat_sys_download).setTicker("\u90fd\u4e0d\u4f1a\u663e\u793a");
		return b.build();
	}
}
