/*
 * Screen for choosing which channels to keep for offline reading and for running that download
 * through a bound OfflineDownloadService. onCreate builds the channel list from the user's
 * channels plus a leading all-channels entry, merges saved pin and count state from
 * OfflineSettings, and shows the list under a header with image and auto-download switches.
 * onResume binds the service, and onPause saves the channels, hands the service a logging callback
 * and unbinds, so downloadService is usable only between those calls. Progress, error and finish
 * reports arrive through the DownloadCallback methods and update the matching visible row and the
 * action button.
 */
package com.wellatro.kepu.ui.offline;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;
import com.wellatro.kepu.ui.widgets.SwipableVerticalLinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import unnamed.ActionTracker;
import unnamed.TaskListener;
import unnamed.OfflineActivityListener;
import unnamed.TimeConfirmListener;
import unnamed.ItemToggleListener;
import unnamed.OfflineItemAdapter;
import unnamed.DownloadServiceConnection;
import unnamed.StartDownloadListener;
import unnamed.LoggingDownloadCallback;
import unnamed.StopDownloadListener;
import unnamed.DismissDialogListener;
import unnamed.TimeChangedListener;
import unnamed.DownloadCallback;
import unnamed.DownloadRequest;
import unnamed.OfflineSettings;
import unnamed.OfflineChannel;
import unnamed.LoadingDialogCallback;
import unnamed.ToastUtil;
import unnamed.Logger2;
import unnamed.NetworkUtil;
import unnamed.SettingsPrefs;
import unnamed.TimeUtils;
import unnamed.GetUserInfoRequest;
import unnamed.Channel2;
import unnamed.UserSession;

public class OfflineDownloadActivity extends HipuBaseActivity implements DownloadCallback, LoadingDialogCallback {
	Button actionButton = null;
	ListView listView = null;

	/**
	 * Rows shown by the adapter; loadChannels rebuilds this list and puts the all-channels entry
	 * at index 0.
	 */
	public LinkedList<OfflineChannel> channels = null;
	public LinkedList<Channel2> channelInfos = null;
	TaskListener fetchListener = new OfflineActivityListener(this);
	OfflineSettings cacheManager = null;

	public View headerView;

	/**
	 * Flipped by onSelectAll; it picks the header icon and the allChannels value sent with the
	 * download event.
	 */
	boolean selectAllFlag = false;

	/**
	 * Read from the "init" intent extra; when true, onBackPressed also calls onStart(null).
	 */
	boolean fromInit = false;

	public View.OnClickListener clickListener = new ItemToggleListener(this);

	public BaseAdapter adapter = new OfflineItemAdapter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.pageName = "uiOffline";
		super.onCreate(savedInstanceState);

		// The decor background is painted only when the translucent status bar call reports
		// success, and the boolean passed differs between night and day mode.
		if (nightMode) {
			if (HipuApplication.applyTranslucentStatusBar(this, false)) {
				getWindow().getDecorView().setBackgroundColor(
						getResources().getColor(R.color.mynight_default_bg));
			}
		} else {
			if (HipuApplication.applyTranslucentStatusBar(this, true)) {
				getWindow().getDecorView().setBackgroundColor(
						getResources().getColor(R.color.mymain_default_bg));
			}
		}

		if (nightMode) {
			setContentView(R.layout.offline_night_main);
		} else {
			setContentView(R.layout.offline_main);
		}

		Intent intent = getIntent();
		fromInit = intent.getBooleanExtra("init", false);

		SwipableVerticalLinearLayout swipableVerticalLinearLayout = (SwipableVerticalLinearLayout) findViewById(R.id.card_swip_layout);
		swipableVerticalLinearLayout.setOnSwipingListener(this);

		cacheManager = OfflineSettings.getInstance();

		// When the session holds no channels, a user-info request is started, but loadChannels
		// below still runs at once with what is present, so the list may hold only the
		// all-channels entry; reloadChannels lets other classes rebuild it later.
		channelInfos = UserSession.getInstance().getCurrentUserData().getChannels();
		if (channelInfos == null || channelInfos.size() < 1) {
			// we need to fetch the channel list
			fetchChannels();
		}

		loadChannels();

		listView = (ListView) findViewById(R.id.listview);

		LayoutInflater inflater = LayoutInflater.from(this);
		if (nightMode) {
			headerView = inflater.inflate(R.layout.night_offline_header, listView, false);
		} else {
			headerView = inflater.inflate(R.layout.offline_header, listView, false);
		}
		// The header is added before setAdapter, which older ListView versions require, and it
		// takes a list position ahead of the channel rows.
		listView.addHeaderView(headerView);

		updateSwitchImage((ImageView) headerView.findViewById(R.id.offline_download_image_switch),
				HipuApplication.getInstance().offlineWithImage);
		updateSwitchImage((ImageView) headerView.findViewById(R.id.offline_auto_download_switch),
				HipuApplication.getInstance().offlineAutoDownload);
		updateAutoDownloadView();
		actionButton = (Button) findViewById(R.id.offline_title_btn);

		listView.setAdapter(adapter);

		updateSelectAllIcon();

		ActionTracker.trackAction(this, "PageOffDownload");
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void updateAutoDownloadView() {
		if (headerView != null) {
			TextView tv = (TextView) headerView.findViewById(R.id.offline_auto_start_time);
			tv.setText(HipuApplication.getInstance().offlineStartTime);
			if (HipuApplication.getInstance().offlineAutoDownload) {
				if (nightMode) {
					tv.setTextColor(getResources().getColor(R.color.night_btn_blue_text_color));
				} else {
					tv.setTextColor(getResources().getColor(R.color.common_blue_btn_text_color));
				}
				tv.setOnClickListener(new StartDownloadListener(this));
			} else {
				if (nightMode) {
					tv.setTextColor(getResources().getColor(R.color.night_btn_blue_text_color_disabled));
				} else {
					tv.setTextColor(getResources().getColor(R.color.common_blue_btn_text_color_disabled));
				}
				tv.setOnClickListener(null);
			}
		}
	}

	/**
	 * Set through setDownloadService by the service connection and null until binding completes;
	 * the methods that need it return or do nothing while it is null.
	 */
	private OfflineDownloadService downloadService = null;

	@Override
	protected void onResume() {
		super.onResume();

		Intent intent = new Intent(this, OfflineDownloadService.class);
		// Each bind here is paired with the unbind in onPause, and BIND_AUTO_CREATE creates the
		// service if it is not running.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pin and count state is written on every pause so it survives leaving the screen.
		cacheManager.setChannels(this.channels);
		cacheManager.saveCache();

		if (downloadService != null) {
			// The service's listener is moved off this activity before unbinding, so later
			// progress reports do not touch views of a paused screen.
			downloadService.setListener(new LoggingDownloadCallback(this));
		}

		unbindService(serviceConnection);
	}

	/**
	 * Ignored while no service is bound or a download is running. Each call flips selectAllFlag,
	 * sets every row, the all-channels entry included, to that pinned state and resets each count
	 * to 0.
	 */
	public void onSelectAll(View v) {
		if (downloadService != null && !downloadService.isDownloading()) {
			selectAllFlag = !selectAllFlag;
			if (selectAllFlag) {
				for (OfflineChannel t : channels) {
					t.pinned = true;
					t.count = 0;
				}
			} else {
				for (OfflineChannel t : channels) {
					t.pinned = false;
					t.count = 0;
				}
			}
			updateSelectAllIcon();
			adapter.notifyDataSetChanged();
		}
	}

	private void updateSelectAllIcon() {
		if (headerView != null) {
			ImageView iv = (ImageView) headerView.findViewById(R.id.offline_select_all_icon);
			if (selectAllFlag) {
				iv.setImageResource(R.drawable.offline_select);
			} else {
				iv.setImageResource(R.drawable.offline_deselect);
			}
		}
	}

	/**
	 * Rebuilds channels from channelInfos, skipping picture and url_channel types, behind an
	 * all-channels entry with id -999. Rows whose id matches a cached channel take its pinned and
	 * count values, and the merged list then replaces the cache and is saved. For example, a
	 * cached row with id 12, pinned and count 40 keeps both when channel 12 is still in the
	 * session.
	 */
	private void loadChannels() {
		channels = new LinkedList<OfflineChannel>();

		// add a fake channel -- ALL
		OfflineChannel allChannel = new OfflineChannel("-999", getString(R.string.offline_all_channels));
		channels.add(allChannel);

		if (channelInfos != null) {
			for (Channel2 channelInfo : channelInfos) {
				if (!"picture".equalsIgnoreCase(channelInfo.type) && !"url_channel".equalsIgnoreCase(channelInfo.type)) {
					OfflineChannel newChannel = new OfflineChannel(channelInfo.id, channelInfo.name);
					channels.add(newChannel);
				}
			}
		}

		// The merge runs only when a cached list exists; otherwise every row keeps the defaults of
		// a new OfflineChannel.
		if (OfflineSettings.getInstance().getChannels() != null) {
			for (OfflineChannel t : channels) {
				OfflineChannel ot = cacheManager.findChannel(t.id);
				if (ot != null) {
					t.pinned = ot.pinned;
					t.count = ot.count;
				}
			}
		}

		cacheManager.setChannels(channels);
		cacheManager.saveCache();
	}

	public void onBack(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses a slide-down exit animation; 0 means no enter animation for the screen underneath.
		overridePendingTransition(0, R.anim.slide_down_out);

		if (fromInit) {
			onStart(null);
		}
	}

	/**
	 * This screen's view of whether a download runs. It is set by startOrCancelDownload, the first
	 * progress report, setDownloading, onError and onFinished, and it decides the action button
	 * label.
	 */
	private boolean downloading = false;

	/**
	 * Finds the visible row for channelId and writes the percent into its label, its progress bar
	 * and the channel's count. Each child view's Integer tag is taken as the index into channels,
	 * and views without a tag are skipped. Only visible rows are searched: with first 5 and last
	 * 9, children 0 to 4 cover positions 5 to 9, and a channel scrolled off screen gets no update
	 * here.
	 */
	private void updateProgress(final String channelId, final int progress) {
		// The first report switches the button to pause, so a download started elsewhere also
		// shows the pause label once progress arrives.
		if (!downloading) {
			downloading = true;
			actionButton.setText(R.string.offline_download_pause);
		}
		if (TextUtils.isEmpty(channelId) || adapter == null) {
			return;
		}
		int start = listView.getFirstVisiblePosition();
		int first = start;
		int end = listView.getLastVisiblePosition();
		for (; start <= end; start++) {
			// child views are indexed relative to the first visible position
			View v = listView.getChildAt(start - first);
			// A missing child view ends the search.
			if (v == null) {
				return;
			}

			Object tag = v.getTag();
			if (tag != null) {
				int realPosition = (Integer) tag;
				OfflineChannel ch = channels.get(realPosition);
				if (ch.id.equals(channelId)) {
					TextView tv = (TextView) v.findViewById(R.id.download);
					if (tv != null) {
						// The channel's count is updated only when its row has a download label.
						ch.count = progress;
						tv.setText(String.valueOf(progress) + "%");
						ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress);
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(progress);
					}
					break;
				}
			}
		}
	}

	/**
	 * Handler for the start and stop button. When idle on Wi-Fi, the download starts at once; on
	 * any other network type a dialog asks first, and its positive button is handled by
	 * StopDownloadListener. While downloading, the call goes straight to startOrCancelDownload,
	 * which cancels.
	 */
	public void onStart(final View v) {
		if (!downloading) {
			String networkType = NetworkUtil.getNetworkType(HipuApplication.getInstance().getApplicationContext());

			if ("wifi".equalsIgnoreCase(networkType)) {
				startOrCancelDownload();
			} else {
				AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(R.string.common_info)
						.setMessage(R.string.offline_prompt_message)
						.setNegativeButton(R.string.comments_cancel, new DismissDialogListener(this))
						.setPositiveButton(R.string.offline_download_now, new StopDownloadListener(this));
				b.create().show();
			}
		} else {
			startOrCancelDownload();
		}
	}

	/**
	 * Does nothing without a bound service. When idle, it collects the ids of pinned rows and
	 * resets every count to 0. With nothing pinned it shows a prompt and refreshes the list;
	 * otherwise it saves the selection, starts the download and reports it to ActionTracker. While
	 * running, it requests cancellation instead.
	 */
	public void startOrCancelDownload() {
		if (downloadService == null) {
			return;
		}
		if (!downloading) {
			List<String> toDownload = new ArrayList<String>();

			for (OfflineChannel t : channels) {
				if (t.pinned) {
					toDownload.add(t.id);
				}
				t.count = 0;
			}

			if (toDownload.size() == 0) {
				ToastUtil.showToastText(getString(R.string.please_select_category_for_offline_reading), false);
				for (OfflineChannel t : channels) {
					if (t.id == "-999" || t.id == "-998") {
						t.pinned = true;
					}
				}
				adapter.notifyDataSetChanged();
			} else {
				cacheManager.setChannels(channels);
				cacheManager.saveCache();
				adapter.notifyDataSetChanged();

				boolean withImg = SettingsPrefs.getBooleanOrDefault("offline_with_image2", true);

				this.downloadTask = new DownloadRequest(withImg, toDownload, false);
				// Starting the service as well as binding it keeps it alive after onPause unbinds,
				// so the download can go on after leaving the screen.
				startService(new Intent(this, OfflineDownloadService.class));

				downloading = true;
				// The service ignores this request when it already has a download running.
				downloadService.startDownload(this.downloadTask);
				actionButton.setText(R.string.offline_download_pause);
				ToastUtil.showToastRes(R.string.offline_download_now, false);

				// n counts pinned rows, including the all-channels entry when it is pinned.
				int n = 0;
				for (OfflineChannel t : channels) {
					if (t.pinned) {
						n++;
					}
				}
				ContentValues values = new ContentValues();
				values.put("channelCount", String.valueOf(n));
				values.put("allChannels", selectAllFlag ? "true" : "false");
				ActionTracker.trackActionWithValues(this, "offlineDownload", "offlineDownload", values);
			}
		} else {
			// Cancelling only flags the running task. The button stays disabled with the
			// cancelling label until onFinished, or an onError with phase 1, enables it again.
			downloadService.cancelDownload();
			downloading = false;
			actionButton.setText(getString(R.string.offline_download_cancelling));
			actionButton.setEnabled(false);

			ActionTracker.trackActionWithSource(this, "offlineDownload", "offlineDownloadCancel");
		}
	}

	@Override
	public void onSwipeRight() {
		onBackPressed();
	}

	/**
	 * The connection used for both bindService and unbindService; the static accessors below let
	 * other classes reach this activity's private state.
	 */
	ServiceConnection serviceConnection = new DownloadServiceConnection(this);

	public static OfflineDownloadService setDownloadService(OfflineDownloadActivity activity, OfflineDownloadService service) {
		activity.downloadService = service;
		return service;
	}

	public static void reloadChannels(OfflineDownloadActivity activity) {
		activity.loadChannels();
	}

	/**
	 * Sets the flag and the button label together, leaving the button's enabled state unchanged.
	 */
	public static void setDownloadingState(OfflineDownloadActivity activity, boolean downloading) {
		activity.setDownloading(downloading);
	}

	private void setDownloading(boolean downloading) {
		this.downloading = downloading;
		if (this.downloading) {
			actionButton.setText(R.string.offline_download_pause);
		} else {
			actionButton.setText(R.string.offline_download_start);
		}
	}

	public static OfflineDownloadService getDownloadService(OfflineDownloadActivity activity) {
		return activity.downloadService;
	}

	public static boolean isNightMode(OfflineDownloadActivity offlineDownloadActivity) {
		return offlineDownloadActivity.nightMode;
	}

	private DownloadRequest downloadTask;

	/**
	 * Starts a user-info request whose results are delivered to fetchListener.
	 */
	private void fetchChannels() {
		GetUserInfoRequest ft = new GetUserInfoRequest(fetchListener);
		registerTask(ft);
		ft.tryStart();
	}

	@Override
	public void onSwipeLeft() {

	}

	@Override
	public void onDoubleTap() {

	}

	/**
	 * Flips the with-image setting, both in memory and under the offline_with_image2 key read by
	 * startOrCancelDownload and the service. It does so only while no download runs, so a running
	 * download keeps the setting it started with.
	 */
	public void onDownloadImage(final View v) {
		if (downloadService != null && !downloadService.isDownloading()) {
			boolean withImg = !HipuApplication.getInstance().offlineWithImage;
			HipuApplication.getInstance().offlineWithImage = withImg;

			SettingsPrefs.saveBoolean("offline_with_image2", withImg);

			updateSwitchImage((ImageView) v, withImg);
		}
	}

	/**
	 * Unlike the image switch, this works during a download. It flips the flag, refreshes the
	 * switch and time label, sets or cancels the daily alarm and saves the choice.
	 */
	public void onAutoDownload(final View v) {
		boolean autoDownload = !HipuApplication.getInstance().offlineAutoDownload;
		HipuApplication.getInstance().offlineAutoDownload = autoDownload;

		updateSwitchImage((ImageView) v, autoDownload);
		updateAutoDownloadView();

		if (HipuApplication.getInstance().offlineAutoDownload) {
			scheduleAutoDownload();
		} else {
			cancelAutoDownload();
		}

		SettingsPrefs.saveBoolean("offline_auto_download", autoDownload);
	}

	private void updateSwitchImage(ImageView iv, boolean b) {
		if (b) {
			iv.setImageResource(R.drawable.dlg_switch_on);
		} else {
			iv.setImageResource(R.drawable.dlg_switch_off);
		}
	}

	public AlertDialog timeDialog = null;
	TimePicker timePicker = null;
	public String defaultTime = "7:30";

	/**
	 * Inflates a TimePicker preset from offlineStartTime, split by TimeUtils into hour and minute,
	 * and shows it in a dialog titled with that time. TimeChangedListener handles edits,
	 * TimeConfirmListener handles the confirm button, and cancel only dismisses.
	 */
	private void showTimePickerDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.offline_time_picker, null);
		timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		String time = HipuApplication.getInstance().offlineStartTime;
		timePicker.setCurrentHour(TimeUtils.getLeadingNumber(time));
		timePicker.setCurrentMinute(TimeUtils.getTrailingNumber(time));
		timePicker.setOnTimeChangedListener(new TimeChangedListener(this));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(HipuApplication.getInstance().offlineStartTime);
		builder.setPositiveButton(R.string.community_kepu_confirm, new TimeConfirmListener(this));
		builder.setNegativeButton(R.string.comments_cancel, null);
		builder.setView(view);
		timeDialog = builder.create();
		timeDialog.show();
	}

	/**
	 * Computes the delay to the next occurrence of the start time and sets a wakeup alarm that
	 * starts OfflineDownloadService with autoDownload every 24 hours. An empty time falls back to
	 * 7:30. A time already passed today moves to tomorrow by adding 24 to the hour: at 8:10 with a
	 * start time of 7:30, target is 31, so the delay is (31-8)*60+30-10 = 1400 minutes.
	 */
	private void scheduleAutoDownload() {
		String time = HipuApplication.getInstance().offlineStartTime;
		if (TextUtils.isEmpty(time)) {
			time = "7:30";
		}
		int hour = TimeUtils.getLeadingNumber(time);
		int minute = TimeUtils.getTrailingNumber(time);

		Calendar now = Calendar.getInstance();
		int currentHour = now.get(Calendar.HOUR_OF_DAY);
		int currentMinute = now.get(Calendar.MINUTE);

		int target;
		// An hour and minute equal to now count as not passed, which gives a delay of 0.
		if (hour < currentHour || (hour == currentHour && currentMinute > minute)) {
			target = hour + 24;
		} else {
			target = hour;
		}

		int totalMinutes = (target - currentHour) * 60 + minute - currentMinute;
		long totalMills = totalMinutes * 60 * 1000;

		AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, OfflineDownloadService.class);
		intent.putExtra("autoDownload", true);
		// cancelAutoDownload builds the same service intent with request code 0, so its
		// PendingIntent matches this one and cancel removes this alarm.
		PendingIntent pending = PendingIntent.getService(this, 0, intent, 0);
		// ELAPSED_REALTIME_WAKEUP counts from boot time and wakes the device, so the first alarm
		// fires at the current elapsed time plus the delay.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, totalMills + SystemClock.elapsedRealtime(),
				1000 * 60 * 60 * 24, pending);
	}

	private void cancelAutoDownload() {
		Logger2.log("offline", "stop auto download");
		Intent intent = new Intent(this, OfflineDownloadService.class);
		intent.putExtra("autoDownload", true);
		PendingIntent pending = PendingIntent.getService(this, 0, intent, 0);
		AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		manager.cancel(pending);
	}

	/**
	 * Removes the old alarm before scheduling one for the current start time.
	 */
	private void restartAutoDownload() {
		Logger2.log("offline", "*** rescheudle Auto download");
		cancelAutoDownload();
		scheduleAutoDownload();
	}

	public static void showTimePicker(OfflineDownloadActivity offlineDownloadActivity) {
		offlineDownloadActivity.showTimePickerDialog();
	}

	public static void rescheduleAutoDownload(OfflineDownloadActivity offlineDownloadActivity) {
		offlineDownloadActivity.restartAutoDownload();
	}

	@Override
	public void onProgress(String channelId, int percent) {
		updateProgress(channelId, percent);
	}

	/**
	 * Clears the downloading state and shows the message. The label always returns to start, but
	 * the button is re-enabled only when phase is 1.
	 */
	@Override
	public void onError(int phase, String errorMsg) {
		downloading = false;
		ToastUtil.showToastText(errorMsg, false);
		if (phase == 1) {
			actionButton.setEnabled(true);
		}
		actionButton.setText(getString(R.string.offline_download_start));
	}

	@Override
	public void onFinished() {
		this.downloading = false;
		actionButton.setEnabled(true);
		actionButton.setText(R.string.offline_download_start);
		ToastUtil.showToastText(getString(R.string.offline_download_finished), false);
	}
}
