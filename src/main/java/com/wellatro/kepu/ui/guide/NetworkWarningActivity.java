/*
 * Warning screen that asks whether to go on over the current network: continue returns RESULT_OK
 * and quit returns RESULT_CANCELED. The time the screen stays resumed, from onResume to onPause,
 * is reported under "uiVideoPlay" in whole seconds.
 */
package com.wellatro.kepu.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.wellatro.kepu.R;

import unnamed.ActionTracker;

public class NetworkWarningActivity extends Activity {
	protected long startTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_network_layout);
		ActionTracker.trackAction(this, "PageNetworkWarning");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed, so the choice has to be made with the buttons.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();
		long time = System.currentTimeMillis() - startTime;
		// Integer division drops the remainder: 2500 ms reports 2, and visits shorter than one
		// second report nothing.
		time = time / 1000;
		if (time > 0) {
			ActionTracker.trackPageTime("uiVideoPlay", time);
		}
	}

	public void onContinue(View button) {
		setResult(RESULT_OK);
		finish();
	}

	public void onQuit(View button) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
