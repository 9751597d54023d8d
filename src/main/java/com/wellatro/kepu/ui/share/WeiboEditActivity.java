/*
 * Compose screen for sharing to Weibo: the user can edit the title and add a comment, and the
 * resulting text is posted through WeiboPoster. onCreate works out how many double-byte characters
 * remain for the comment, and refreshCounter, fed by the text watcher, updates that count and
 * disables sending when it goes negative. onSend checks the logged-in account for a token; without
 * one and with target 0 it starts WeiboAuthHelper login, whose result arrives through
 * onActivityResult and then onResult, which posts on success. Post results are reported to
 * shareCallback.
 */
package com.wellatro.kepu.ui.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;

import unnamed.ActionTracker;
import unnamed.LoginResultCallback;
import unnamed.WeiboAuthHelper;
import unnamed.ShareUtils;
import unnamed.ShareChannel;
import unnamed.ShareData;
import unnamed.ShareType;
import unnamed.WeiboEditCallback;
import unnamed.WeiboEditTextWatcher;
import unnamed.WeiboPoster;
import unnamed.ShareResultListener;
import unnamed.ToastUtil;
import unnamed.Logger2;
import unnamed.ByteLengthUtils;
import unnamed.UserSession;
import unnamed.User;

public class WeiboEditActivity extends HipuBaseActivity implements LoginResultCallback {

	private static final String TAG = WeiboEditActivity.class.getSimpleName();

	/**
	 * Read from the intent extra target; posting happens only when it is 0, and it also picks the
	 * channel query in buildShareText.
	 */
	int shareTarget = 0;

	WeiboAuthHelper authHelper = null;
	public User account = null;

	ShareData shareData = null;
	/**
	 * The starting 60 is always replaced in onCreate.
	 */
	int maxLength = 60;
	TextView counterView = null;
	EditText contentInput;
	EditText commentInput = null;

	public Button sendButton = null;
	public ProgressBar progressBar = null;

	ShareResultListener shareCallback = new WeiboEditCallback(this);

	public static void refreshCounter(WeiboEditActivity theActivity, int length) {
		theActivity.updateCounter(length);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pageName = "uiWeiboEdit";
		super.onCreate(savedInstanceState);
		if (!nightMode) {
			if (HipuApplication.applyTranslucentStatusBar(this, true)) {
				getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.ytt_status_bar_bkg_light));
			}
		} else {
			if (HipuApplication.applyTranslucentStatusBar(this, false)) {
				getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.ytt_status_bar_bkg_light_night));
			}
		}
		if (nightMode) {
			setContentView(R.layout.weibo_edit_activity_dark);
		} else {
			setContentView(R.layout.weibo_edit_activity);
		}
		Intent intent = getIntent();
		shareTarget = intent.getIntExtra("target", 0);
		shareData = (ShareData) intent.getSerializableExtra("shareData");

		sendButton = (Button) findViewById(R.id.titlebar_button);
		progressBar = (ProgressBar) findViewById(R.id.weibo_progress_bar);

		contentInput = (EditText) findViewById(R.id.holder_text);
		if (shareData == null || shareData.title == null) {
			contentInput.setVisibility(View.GONE);
		} else {
			contentInput.getText().append(shareData.title);
		}
		// Characters left for the comment, counted in double-byte units
		maxLength = (278 - ByteLengthUtils.getByteLength(buildShareText())) / 2;
		counterView = (TextView) findViewById(R.id.share_at_text);
		// buildShareText ran before commentInput was assigned, so the base text has no comment;
		// for 100 bytes of text, (278 - 100) / 2 = 89 is shown, and 101 bytes gives 88 through
		// integer division.
		counterView.setText(String.valueOf(maxLength));
		commentInput = (EditText) findViewById(R.id.share_at_holder);
		commentInput.addTextChangedListener(new WeiboEditTextWatcher(this));

		ActionTracker.trackAction(this, "PageWeiboEdit");
	}

	private void updateCounter(int length) {
		// For example, maxLength 89 with 90 typed gives -1, which disables the send button; 0
		// still allows sending.
		int num = maxLength - length;
		counterView.setText(String.valueOf(num));
		if (num < 0) {
			sendButton.setEnabled(false);
		} else {
			sendButton.setEnabled(true);
		}
	}

	@Override
	public void onDestroy() {
		if (authHelper != null) {
			// Clears the callback first, so a login result arriving after destruction does not
			// reach this activity.
			authHelper.setCallback(null);
			authHelper = null;
		}
		super.onDestroy();
	}

	public void onBack(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the comment field's window token, which stays valid at this point although
		// finishing has begun.
		hideKeyboard();
		overridePendingTransition(0, R.anim.card_exit);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
	}

	/**
	 * Returns null when shareData is null. A typed comment comes first, followed by "  //".
	 * text, when present, replaces the title, link and signature.
	 */
	private String buildShareText() {

		String shareText = null;
		if (shareData == null) {
			return shareText;
		}
		StringBuilder sb = new StringBuilder();
		if (commentInput != null) {
			String comment = commentInput.getText().toString();
			if (!TextUtils.isEmpty(comment)) {
				sb.append(comment);
				sb.append("  //");
			}
		}
		if (shareData.text != null) {
			sb.append(shareData.text);
		} else {
			if (!TextUtils.isEmpty(shareData.title)) {
				sb.append('【');
				String title = contentInput.getText().toString().trim();
				// An edited title replaces the original; a blank or unchanged field falls back to
				// shareData.title, giving for example "comment  //【title】" followed by a newline
				// and the URL.
				if (TextUtils.isEmpty(title) || title.equals(shareData.title)) {
					sb.append(shareData.title);
				} else {
					sb.append(title);
				}
				sb.append('】');
			}
			String surl = shareData.url;
			// Target 0 tags the link with the Weibo channel query, any other target with the
			// Tencent one.
			if (shareTarget == 0) {
				sb.append("\n" + ShareUtils.appendChannelQuery(surl, ShareChannel.WEIBO));
			} else {
				sb.append("\n" + ShareUtils.appendChannelQuery(surl, ShareChannel.TENCENT));
			}
			sb.append(getString(R.string.share_signature));
		}
		shareText = sb.toString();
		return shareText;
	}

	public void onSend(View view) {

		// The button is disabled and progress shown before any check; onResult re-enables them on
		// login failure.
		sendButton.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);

		account = UserSession.getInstance().getAccount();
		if (account == null) {
			Logger2.warn(TAG, "Share to Weibo, find account not exist, strange issue.");
			onBack(null);
			return;
		}

		// Without a token, target 0 starts login and others leave the screen; with a token, only
		// target 0 posts.
		if (account.hasThirdPartyToken(shareTarget) == false) {
			if (shareTarget == 0) {
				startWeiboAuth();
			} else {
				onBack(null);
			}
		} else {
			if (shareTarget == 0) {
				postShare(buildShareText());
			}
		}
	}

	@Override
	public void onResult(int result) {
		// Posts only on result 0 while authHelper is still set, which onDestroy clears; any other
		// outcome shows the failure toast and restores the button.
		if (result == 0 && authHelper != null) {
			postShare(buildShareText());
		} else {
			ToastUtil.showToastRes(R.string.auth_fail, false);
			sendButton.setEnabled(true);
			progressBar.setVisibility(View.GONE);
		}
	}

	private void startWeiboAuth() {
		authHelper = new WeiboAuthHelper(this);
		authHelper.setCallback(this);
		authHelper.startWeiboLogin(1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the login request code is handled here, and nothing is passed to super.
		if (requestCode == 32973 && authHelper != null) {
			authHelper.handleAuthResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Jokes use a snapshot URL built from docId, and other types proxy thumbUrl when it is set. A
	 * null result makes postShare send text only.
	 */
	private String getImageUrl() {
		String url = null;
		if (shareData.shareType == ShareType.SHARE_JOKE) {
			url = ShareUtils.buildWeiboSnapUrl(shareData.docId);
		} else {
			if (shareData.thumbUrl != null) {
				url = ShareUtils.toImageProxyUrl(shareData.thumbUrl);
			}
		}
		return url;
	}

	private void postShare(String text) {
		// Does nothing without shareData, the same case in which buildShareText returns null.
		if (shareData != null) {
			WeiboPoster poster = new WeiboPoster(shareCallback);
			String imageUrl = getImageUrl();
			// A null or empty image URL sends a text-only status.
			if (!TextUtils.isEmpty(imageUrl)) {
				poster.postStatusWithUrl(text, imageUrl);
			} else {
				poster.postStatus(text);
			}
		}
	}
}
