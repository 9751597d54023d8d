/*
 * Guide screen shown after a Weibo sign-in. It shows the account's name and rounded avatar,
 * requests recommended guide channels, and 3 seconds later runs GuideWeiboTagsRefreshTask to check
 * the binding. retryOrFinish picks the next step: once bindingDone is true it opens
 * UserGuideAddChannelActivity; when remainingRetries is zero or less it shows a failure toast and
 * finishes; otherwise it schedules another check 3 seconds later. Pressing back stops this loop,
 * and returning from the add-channel screen finishes this one.
 */
package com.wellatro.kepu.ui.guide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;

import java.io.File;

import unnamed.ActionTracker;
import unnamed.BitmapUtils;
import unnamed.GuideWeiboTagsCallback;
import unnamed.GuideWeiboTagsListener;
import unnamed.GuideWeiboTagsRefreshTask;
import unnamed.ImageFileRequest;
import unnamed.RecommendChannelRequest;
import unnamed.StoragePaths;
import unnamed.TaskListener;
import unnamed.ToastUtil;
import unnamed.User;
import unnamed.UserSession;

public class GuideWeiboTagsActivity extends HipuBaseActivity {
	/**
	 * Toggled by the follow button; here only its check icon reflects the state.
	 */
	boolean followWellatro = true;
	public boolean bindingDone = false;
	boolean finishOnResume = false;
	/**
	 * Set before the back navigation so a pending retryOrFinish stops without rescheduling.
	 */
	boolean backPressed = false;
	ImageView avatarView = null;
	String userId = null;
	String nickname = null;
	String displayName = null;
	public String avatarCachePath = null;
	String avatarUrl = null;
	public int remainingRetries = 4;
	Handler handler = new Handler();
	int maxRetries = 5;
	TaskListener loadCallback = new GuideWeiboTagsListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pageName = "uiWeiboTag";
		imageSettingEnabled = false;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guide_weibo_tags_layout);
		avatarView = (ImageView) findViewById(R.id.avatar);

		loadAccount();
		ActionTracker.trackAction(this, "PageGuideBindWeibo");
	}

	@Override
	public void onBackPressed() {
		backPressed = true;
		super.onBackPressed();
	}

	/**
	 * Copies fields from the session account, which is dereferenced directly and so must be
	 * non-null.
	 */
	private void loadAccount() {
		User account = UserSession.getInstance().getAccount();
		userId = account.thirdPartyUid;
		nickname = account.token;
		displayName = account.nickname;
		avatarUrl = account.profileUrl;
		TextView nameText = (TextView) findViewById(R.id.screen_name);
		nameText.setText(displayName);
		loadAvatar();
		// The recommendation request and the first bind check start here, alongside the avatar
		// load.
		fetchGuideData();
		scheduleBindCheck();
	}

	/**
	 * 3秒后检查绑定结果
	 */
	private void scheduleBindCheck() {
		handler.postDelayed(new GuideWeiboTagsRefreshTask(this), 3000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set by openAddChannel, so coming back to this screen closes it instead of showing it
		// again.
		if (finishOnResume) {
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The add-channel screen's result code is passed on to this activity's caller; any other
		// request just finishes.
		if (requestCode == 101) {
			setResult(resultCode);
			finish();
		} else {
			finish();
		}
	}

	public void onFollowWellatro(View view) {
		followWellatro = !followWellatro;
		TextView text = (TextView) view;
		if (followWellatro) {
			text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.channel_headline_button_checked, 0, 0, 0);
		} else {
			text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.channel_headline_button_nor, 0, 0, 0);
		}
	}

	/** retry */
	public void retryOrFinish() {
		// After a back press nothing more happens, so a late check can't open a new screen.
		if (backPressed)
			return;
		if (bindingDone) {
			onBindDone();
			openAddChannel();
			return;
		} else if (remainingRetries <= 0) {
			ToastUtil.showToastRes(R.string.bind_failed, false);
			finish();
		} else {
			scheduleBindCheck();
		}
	}

	private void loadAvatar() {
		if (!TextUtils.isEmpty(avatarUrl)) {
			// 微博返回的头像路径是50大小，替换成180大小
			avatarUrl = avatarUrl.replace("/50/", "/180/");
		} else { // 50，180，中间数值制定尺寸
			// With no URL from the account, one is built from the uid: for 1234567, 1234567 % 4 +
			// 1 = 4 picks host number 4; a non-numeric uid stays 0 and picks host 1.
			int uid = 0;
			try {
				uid = Integer.valueOf(userId);
			} catch (Exception e) {
			}
			avatarUrl = "http://tp" + (uid % 4 + 1) + ".sinaimg.cn/" + userId + "/180/0/1";
		}
		avatarCachePath = StoragePaths.getCachePath(avatarUrl, 0);
		boolean cached = loadCachedAvatar(avatarCachePath);
		// When no cached file decodes, an ImageFileRequest is made for the URL with
		// GuideWeiboTagsCallback and the cache path.
		if (!cached) {
			new ImageFileRequest(avatarUrl, new GuideWeiboTagsCallback(this), null, avatarCachePath);
		}
	}

	/**
	 * Returns true only if the file exists and decodes; decode errors are swallowed and give
	 * false, so the caller falls back to the request.
	 */
	public boolean loadCachedAvatar(String path) {
		File cached = new File(path);
		if (cached.exists()) {
			try {
				Bitmap bm = BitmapFactory.decodeFile(cached.getAbsolutePath());
				if (bm != null) {
					avatarView.setImageBitmap(BitmapUtils.toRoundedBitmap(bm));
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}

	private void onBindDone() {
		/** 微博绑定成功 */
	}

	public void fetchGuideData() {
		// The task is registered with the base activity before tryStart, and its results go to
		// loadCallback.
		RecommendChannelRequest task = new RecommendChannelRequest(loadCallback, 2, "user_guide", null);
		registerTask(task);
		task.tryStart();
	}

	private void openAddChannel() {
		// Request code 101 ties this launch to the branch in onActivityResult that passes the
		// result on.
		startActivityForResult(new Intent(this, UserGuideAddChannelActivity.class), 101);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
		finishOnResume = true;
	}
}
