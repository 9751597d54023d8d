/*
 * Fragment-based counterpart of HipuBaseActivity, with the same night tint, foreground tracking,
 * page timing and weak task list. It also hides the title bar and listens for
 * ACTION_CLOSE_SYSTEM_DIALOGS from onCreate until onDestroy. Its top-UI receiver stays registered
 * from onStart to onStop. finishOnExpire lets a subclass stay open when push is disabled.
 * onDestroy both detaches and cancels surviving tasks.
 */
package com.wellatro.kepu.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.com.iresearch.mapptracker.IRMonitor;

import com.umeng.message.PushAgent;
import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.guide.UserGuideActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

import unnamed.ActionTracker;
import unnamed.Task;
import unnamed.CloseDialogReceiver;
import unnamed.HipuBaseFragmentActivityReceiver;
import unnamed.ImageSettingLauncher;
import unnamed.Stats;
import unnamed.AppConfig2;

public class HipuBaseFragmentActivity extends FragmentActivity {
	private static HipuBaseFragmentActivity foregroundActivity = null;

	private final String logTag = HipuBaseFragmentActivity.class.getSimpleName();
	protected HipuApplication application = null;
	protected boolean nightMode = false;
	/**
	 * When false, onResume keeps the activity open even if isPushDisabled() returns true.
	 */
	protected boolean finishOnExpire = true;
	protected boolean imageSettingEnabled = true;

	private LinkedList<Reference<Task>> taskRefs = new LinkedList<Reference<Task>>();

	private BroadcastReceiver topReceiver = null;

	private String pageId = null;
	CloseDialogReceiver closeDialogReceiver = new CloseDialogReceiver(this);
	IntentFilter closeDialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	public boolean pendingFinish = false;
	
	protected long resumeTime = 0;
	protected String pageName= "unknown";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, so subclasses have to call
		// setContentView after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		application = HipuApplication.getInstance();
		nightMode = application.nightMode;

		// Unregistered in onDestroy, so this receiver lives for the activity's whole lifetime.
		registerReceiver(closeDialogReceiver, closeDialogFilter);
		if (AppConfig2.umengPushEnabled) {
			PushAgent.getInstance(this).onAppStart();
		}
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// There is no tintEnabled check here, so every night-mode instance gets the overlay.
		if (nightMode) {
			View tintView = new View(this);
			tintView.setBackgroundColor(0x5B000000);
			ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
			decorView.addView(tintView);
		}
	}
	
	protected void applyTheme() {
		if (nightMode) {
			// night theme style resource
			setTheme(2131361797);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so broadcasts also arrive while the activity is
		// visible but paused. handleTopBroadcast still ignores them unless this is the foreground
		// instance.
		registerTopReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeTime = System.currentTimeMillis();
		// Set before the expiry check, so an activity finished here counts as foreground until its
		// onPause clears it.
		foregroundActivity = this;
		if (application.isPushDisabled() && finishOnExpire) {
			finish();
		}
		Stats.onResume(this);
		IRMonitor.getInstance(this).onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (foregroundActivity == this)
			foregroundActivity = null;
		Stats.onPause(this);
		
		// Whole seconds since onResume; a 900 ms visit gives 0 and is not reported.
		long elapse = (System.currentTimeMillis() - resumeTime) / 1000;
		if (elapse > 0) {
			ActionTracker.trackPageTime(pageName, elapse);
		}
		IRMonitor.getInstance(this).onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		unregisterTopReceiver();
	}

	private void registerTopReceiver() {
		topReceiver = new HipuBaseFragmentActivityReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.wellatro.kepu.show_in_top_ui");
		filter.addAction("com.wellatro.kepu.offline_complete");
		registerReceiver(topReceiver, filter);
	}

	private void unregisterTopReceiver() {
		if (topReceiver != null) {
			unregisterReceiver(topReceiver);
		}
	}

	public void handleTopBroadcast(Intent intent) {
		if (foregroundActivity == this) {

			String action_type = intent.getStringExtra("action_type");
			if (!TextUtils.isEmpty(action_type)) {
				if (action_type.equals("login_again")) {
					Intent relogin = new Intent(this, UserGuideActivity.class);
					relogin.putExtra("relogin", true);
					startActivity(relogin);
				} else if (action_type.equals("show_image_setting")) {
					if (imageSettingEnabled)
						ImageSettingLauncher.openImageSetting(this);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeDialogReceiver);
		// Each task that is still reachable has its listener cleared and is also cancelled.
		for (Reference<Task> bgref : taskRefs) {
			Task task = bgref.get();
			if (task != null) {
				task.setListener(null);
				task.cancel();
			}
		}

	}

	public void registerTask(Task task) {
		taskRefs.add(new WeakReference<Task>(task));
	}

	public void unregisterTask(Task task) {
		for (int i = 0; i < taskRefs.size(); i++) {
			Reference<Task> bgref = taskRefs.get(i);
			// Matching is by hashCode. Entries whose task was collected fail the null check and
			// stay in the list.
			if (bgref.get() != null && bgref.get().hashCode() == task.hashCode()) {
				taskRefs.remove(i);
			}
		}
	}
}
