/*
 * Base activity that screens extend to share lifecycle work. onCreate caches the application and
 * its night-mode flag. onPostCreate lays a translucent tint over the window in night mode.
 * onResume and onPause pair up foreground tracking, the top-UI broadcast receiver, page statistics
 * and time-on-page reporting. Background tasks are held by weak reference, and their listeners are
 * cleared on destroy.
 */
package com.wellatro.kepu.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.com.iresearch.mapptracker.IRMonitor;

import com.umeng.message.PushAgent;
import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.guide.UserGuideActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

import unnamed.ActionTracker;
import unnamed.Task;
import unnamed.HipuBaseActivityReceiver;
import unnamed.Logger2;
import unnamed.ImageSettingLauncher;
import unnamed.Stats;
import unnamed.AppConfig2;

public class HipuBaseActivity extends Activity {

	/**
	 * Static, so it names the one resumed instance across all subclasses; it is null when none is
	 * resumed.
	 */
	private static HipuBaseActivity foregroundActivity = null;
	private final String logTag = HipuBaseActivity.class.getSimpleName();
	protected boolean imageSettingEnabled = true;
	protected HipuApplication application = null;
	protected boolean nightMode = false;

	private LinkedList<Reference<Task>> callbackRefs = new LinkedList<Reference<Task>>();
	private BroadcastReceiver topReceiver = null;
	private String pageId = null;
	
	protected boolean tintEnabled = true;
	protected String pageName = "undefined";
	protected long resumeTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = HipuApplication.getInstance();
		nightMode = application.nightMode;
		if (AppConfig2.umengPushEnabled) {
			PushAgent.getInstance(this).onAppStart();
		}
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (tintEnabled && nightMode) {
			View tintView = new View(this);
			// ARGB black at alpha 0x5B (about 36%). It is added last to the decor view, so it
			// covers the content.
			tintView.setBackgroundColor(0x5B000000);
			ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
			decorView.addView(tintView);
		}
	}
	
	/**
	 * setTheme affects only views inflated afterwards, so a subclass must call this before
	 * setContentView.
	 */
	protected void applyTheme() {
		if (nightMode) {
			// night theme style resource
			setTheme(2131361797);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeTime = System.currentTimeMillis();
		// finish() does not end this method. The receiver and statistics started below still run
		// and are undone in onPause.
		if (application.isPushDisabled()) {
			finish();
		}
		
		foregroundActivity = this;
		registerTopReceiver();
		Stats.onPageStart(pageName);
		Stats.onResume(this);
		IRMonitor.getInstance(this).onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared only if this instance still holds the slot, so a pause never wipes another
		// activity that has since become foreground.
		if (foregroundActivity == this)
			foregroundActivity = null;
		unregisterTopReceiver();
		Stats.onPageStop(pageName);
		Stats.onPause(this);
		
		// Counted in whole seconds. For example, resumed at 10,000 ms and paused at 12,500 ms
		// gives 2. A stay under one second gives 0 and is not reported.
		long elapse = (System.currentTimeMillis() - resumeTime) / 1000;
		if (elapse > 0) {
			ActionTracker.trackPageTime(pageName, elapse);
		}
		IRMonitor.getInstance(this).onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private void registerTopReceiver() {
		topReceiver = new HipuBaseActivityReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.wellatro.kepu.show_in_top_ui");
		filter.addAction("com.wellatro.kepu.offline_complete");
		registerReceiver(topReceiver, filter);
	}

	private void unregisterTopReceiver() {
		if (topReceiver != null) {
			unregisterReceiver(topReceiver);
			topReceiver = null;
		}
	}

	public void handleTopBroadcast(Intent intent) {
		if (foregroundActivity == this) {
			String action_type = intent.getStringExtra("action_type");
			Logger2.log(logTag, "****** receive top broadcast" + action_type);
			// A null or empty type is ignored, as is any type other than the two handled here.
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
		// 释放所有资源
		for (Reference<Task> bgref : callbackRefs) {
			Task task = bgref.get();
			if (task != null) {
				task.setListener(null);
			}
		}

	}

	public void registerTask(Task task) {
		// The weak reference lets the task be garbage collected even while it is listed here.
		callbackRefs.add(new WeakReference<Task>(task));
	}

	public void unregisterTask(Task task) {
		for (int i = 0; i < callbackRefs.size(); i++) {
			Reference<Task> bgref = callbackRefs.get(i);
			if (bgref == null)
				continue;
			try {
				// A reference whose task was collected returns null, so hashCode throws and the
				// catch skips that entry.
				Task t = bgref.get();
				if (t.hashCode() == task.hashCode())
					callbackRefs.remove(i);
			} catch (Exception ex) {

			}
		}
	}
}
