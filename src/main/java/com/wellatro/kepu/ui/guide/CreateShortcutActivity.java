/*
 * Confirmation screen for creating a shortcut: confirm returns RESULT_OK to the caller and cancel
 * returns RESULT_CANCELED.
 */
package com.wellatro.kepu.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.wellatro.kepu.R;

import unnamed.ActionTracker;

public class CreateShortcutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shortcut_create_layout);
		ActionTracker.trackAction(this, "PageCreateShortCut");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed, so back does not dismiss the screen and the choice
		// comes from the two buttons.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onConfirm(View button) {
		setResult(RESULT_OK);
		finish();
	}

	public void onCancel(View button) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
