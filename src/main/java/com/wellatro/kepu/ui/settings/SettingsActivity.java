/*
 * Hosts the settings screen: sets the status-bar background for day or night mode, applies the
 * theme, and places a new SettingsFragment into the settings_content container. Activity results
 * are passed on to that fragment, with one request code routed to forwardActivityResult and every
 * other code to its own onActivityResult.
 */
package com.wellatro.kepu.ui.settings;

import android.content.Intent;
import android.os.Bundle;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseFragmentActivity;

import unnamed.SettingsFragment;

public class SettingsActivity extends HipuBaseFragmentActivity {

	SettingsFragment settingsFragment = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		pageName = "uiSetting";
		super.onCreate(savedInstanceState);
		if (!nightMode) {
			if (HipuApplication.applyTranslucentStatusBar(this, true)) {
				getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.ytt_status_bar_bkg));
			}
		} else {
			if (HipuApplication.applyTranslucentStatusBar(this, false)) {
				getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.ytt_status_bar_bkg_dark));
			}
		}
		applyTheme();

		setContentView(R.layout.uisettings);
		settingsFragment = new SettingsFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.settings_content, settingsFragment).commit();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.card_exit);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (settingsFragment != null) {
			// 32973 is also the request code WeiboEditActivity passes to
			// WeiboAuthHelper.handleAuthResult; only that code takes the forwardActivityResult
			// path.
			if (requestCode == 32973) {
				settingsFragment.forwardActivityResult(requestCode, resultCode, data);
			} else {
				settingsFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
