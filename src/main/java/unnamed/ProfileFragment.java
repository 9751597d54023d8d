/*
 * Profile tab page: it inflates a day or night layout, routes its entries through one click
 * handler that opens the matching screen, and shows the signed-in user's nickname, avatar and
 * creator button. onResume binds the offline download service and updates the push, activity,
 * message and feedback badges, and onPause swaps the service listener for a no-op before
 * unbinding. Avatars are read from a cache file or downloaded, and the download callback runs
 * refreshProfile again. Login for "HG_" accounts uses an activity started with request code 101,
 * whose result refreshes the profile and re-registers push and sync.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.push.GetuiPushReceiver;
import com.wellatro.kepu.ui.content.HipuWebViewActivity;
import com.wellatro.kepu.ui.guide.NormalLoginActivity;
import com.wellatro.kepu.ui.message.MessageCenterFragmentActivity;
import com.wellatro.kepu.ui.navibar.NavibarHomeActivity;
import com.wellatro.kepu.ui.offline.OfflineDownloadActivity;
import com.wellatro.kepu.ui.offline.OfflineDownloadService;
import com.wellatro.kepu.ui.settings.AppRecommendationActivity;
import com.wellatro.kepu.ui.settings.FavoriteSearchActivity;
import com.wellatro.kepu.ui.settings.FeedbackMessageActivity;
import com.wellatro.kepu.ui.settings.HuoDongActivity;
import com.wellatro.kepu.ui.settings.ProfilePageActivity;
import com.wellatro.kepu.ui.settings.PushNewsListActivity;
import com.wellatro.kepu.ui.settings.ReadingHistoryActivity;
import com.wellatro.kepu.ui.settings.SettingsActivity;
import com.wellatro.kepu.ui.widgets.OfflineProgressView;

import java.io.File;

public class ProfileFragment extends TrackedFragment implements View.OnClickListener, DownloadCallback {
	private static final String TAG = ProfileFragment.class.getSimpleName();
	RelativeLayout feedbackLayout;
	View rootView = null;

	/**
	 * Bound in onResume and unbound in onPause with this same object, so the two calls stay
	 * paired.
	 */
	ServiceConnection serviceConnection = new ProfileServiceConnection(this);

	ImageView avatarView = null;
	TextView nicknameText = null;
	TextView titleText = null;
	ImageView iconView = null;
	OfflineProgressView offlineProgress = null;
	/**
	 * Avatar URL last shown; onResume refreshes the profile only when the account's URL differs
	 * from it.
	 */
	String lastAvatarUrl = null;
	ProgressBar loadingBar = null;
	/**
	 * Checked by ProfileLoginCallback: while it is null, every result code except -2 shows an
	 * error toast.
	 */
	BaseLoginController loginController = null;
	ImageView activityBadge = null;
	TextView subtitleText = null;
	ImageView pushBadge = null;
	ImageView messageBadge = null;
	TextView activityNameText = null;
	Button creatorButton = null;
	/**
	 * Account id captured when the profile header is clicked; the login callback compares against
	 * it to detect a different account.
	 */
	int lastUserId = -1;

	/**
	 * Read in onPause to swap in a no-op listener before the service is unbound.
	 */
	OfflineDownloadService downloadService = null;

	private LoginResultCallback loginCallback = new ProfileLoginCallback(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.pageName = "uiNaviProfile";
		// On API levels above 14, unless the compat check says to skip, the content view gets no
		// top padding when the translucent status bar applies and status-bar-height padding
		// otherwise; both night-mode branches do the same.
		if (Build.VERSION.SDK_INT > 14 && !CompatUtil.skipStatusBarPadding()) {
			if (HipuApplication.getInstance().nightMode) {
				if (HipuApplication.applyTranslucentStatusBar(getActivity(), false)) {
					getActivity().getWindow().getDecorView().findViewById(android.R.id.content)
							.setPadding(0, 0, 0, 0);
				} else {
					int statusBarHeight = HipuApplication.getInstance().getStatusBarHeight();
					getActivity().getWindow().getDecorView().findViewById(android.R.id.content)
							.setPadding(0, statusBarHeight, 0, 0);
				}
			} else if (HipuApplication.applyTranslucentStatusBar(getActivity(), false)) {
				getActivity().getWindow().getDecorView().findViewById(android.R.id.content)
						.setPadding(0, 0, 0, 0);
			} else {
				int statusBarHeight = HipuApplication.getInstance().getStatusBarHeight();
				getActivity().getWindow().getDecorView().findViewById(android.R.id.content)
						.setPadding(0, statusBarHeight, 0, 0);
			}
		}
		// Night mode picks a separate layout, and both must contain every id initViews looks up.
		if (HipuApplication.getInstance().nightMode) {
			this.rootView = inflater.inflate(2130903308, container, false);
		} else {
			this.rootView = inflater.inflate(2130903307, container, false);
		}
		initViews();
		ActionTracker.trackSimpleAction("pageNaviProfile");
		return this.rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Bound on every resume, so each resume is matched by the unbind in onPause.
		getActivity().bindService(new Intent(getActivity(), OfflineDownloadService.class),
				this.serviceConnection, Context.BIND_AUTO_CREATE);
		User account = UserSession.getInstance().getAccount();
		// Only a changed avatar URL triggers refreshProfile here; a nickname change alone does
		// not.
		if (account != null && !TextUtils.equals(this.lastAvatarUrl, account.profileUrl)) {
			refreshProfile();
		}

		if (this.pushBadge != null) {
			if (UserSession.getInstance().hasNewPush) {
				this.pushBadge.setVisibility(View.VISIBLE);
			} else {
				this.pushBadge.setVisibility(View.GONE);
			}
		}
		if (this.activityBadge != null) {
			// The activity badge shows when there is an unread message, an unread notification or
			// a positive new-message count.
			if (HipuApplication.getInstance().hasUnreadMessage || HipuApplication.getInstance().hasUnreadNotification
					|| BadgeState.getInstance().getNewMessageCount() > 0) {
				this.activityBadge.setVisibility(View.VISIBLE);
			} else {
				this.activityBadge.setVisibility(View.GONE);
			}
		}

		int activityCount = BadgeState.getInstance().getNewActivityCount();
		// A positive new-activity count shows the message badge and also asks ActivityState to
		// refresh.
		if (activityCount > 0) {
			this.messageBadge.setVisibility(View.VISIBLE);
			ActivityState.getInstance().refresh();
		} else {
			this.messageBadge.setVisibility(View.GONE);
		}
		activityNameText.setText(BadgeState.getInstance().getNewActivityName());

		// The feedback red dot is re-evaluated on every resume; addRedDot removes any earlier dot
		// first, so repeated resumes do not stack dots.
		if (AutoRefreshManager.getInstance().hasUnread()) {
			addRedDot(this.feedbackLayout);
		} else {
			removeRedDot(this.feedbackLayout);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Before unbinding, replaces the service's listener so download events stop reaching this
		// fragment's views.
		if (downloadService != null) {
			this.downloadService.setListener(new ProfileDownloadNoOpListener(this));
		}
		getActivity().unbindService(serviceConnection);
	}

	/**
	 * Every view registered here routes to onClick, and refreshProfile at the end needs the view
	 * fields assigned above.
	 */
	private void initViews() {
		this.rootView.findViewById(R.id.profile_favorite).setOnClickListener(this);
		this.rootView.findViewById(R.id.profile_push).setOnClickListener(this);
		this.rootView.findViewById(R.id.profile_activity).setOnClickListener(this);
		this.rootView.findViewById(R.id.profile_history).setOnClickListener(this);
		this.rootView.findViewById(R.id.profile_setting).setOnClickListener(this);
		this.rootView.findViewById(R.id.profile_news_push).setOnClickListener(this);
		this.rootView.findViewById(R.id.profile_night_mode).setOnClickListener(this);
		this.rootView.findViewById(R.id.profile_offline).setOnClickListener(this);
		this.rootView.findViewById(R.id.profile_message).setOnClickListener(this);
		this.rootView.findViewById(R.id.title_layout).setOnClickListener(this);
		this.feedbackLayout = (RelativeLayout) this.rootView.findViewById(R.id.profile_feedback);
		this.feedbackLayout.setOnClickListener(this);

		this.iconView = (ImageView) this.rootView.findViewById(R.id.hg_icon);
		this.avatarView = (ImageView) this.rootView.findViewById(R.id.profile_picture);
		this.nicknameText = (TextView) this.rootView.findViewById(R.id.nickname);
		this.loadingBar = (ProgressBar) this.rootView.findViewById(R.id.title_progress_bar);
		this.offlineProgress = (OfflineProgressView) this.rootView.findViewById(R.id.profile_offline_progress);
		this.titleText = (TextView) this.rootView.findViewById(R.id.title_edit);
		this.pushBadge = (ImageView) this.rootView.findViewById(R.id.profile_push_badge);
		this.activityBadge = (ImageView) this.rootView.findViewById(R.id.profile_activity_badge);
		this.subtitleText = (TextView) this.rootView.findViewById(R.id.profile_sub);
		this.messageBadge = (ImageView) this.rootView.findViewById(R.id.profile_message_badge);
		this.activityNameText = (TextView) this.rootView.findViewById(R.id.profile_activity_sub);
		this.creatorButton = (Button) this.rootView.findViewById(R.id.profile_creator);
		this.creatorButton.setOnClickListener(this);
		refreshProfile();
	}

	/**
	 * Entries that build an intent fall through to a single startActivity with the shared slide
	 * transition; entries that act directly either return early or leave intent null.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = null;
		int id = view.getId();
		if (id == R.id.profile_favorite) {
			intent = new Intent(getActivity(), FavoriteSearchActivity.class);
			ActionTracker.trackSimpleAction("profileV2Favorite");
		} else if (id == R.id.profile_news_push) {
			intent = new Intent(getActivity(), AppRecommendationActivity.class);
			ActionTracker.trackSimpleAction("profileV2AppRec");
		} else if (id == R.id.profile_push) {
			this.pushBadge.setVisibility(View.GONE);
			intent = new Intent(getActivity(), PushNewsListActivity.class);
			ActionTracker.trackSimpleAction("profileV2Push");
		} else if (id == R.id.profile_activity) {
			this.activityBadge.setVisibility(View.GONE);
			openMessageCenter();
		} else if (id == R.id.profile_history) {
			intent = new Intent(getActivity(), ReadingHistoryActivity.class);
			ActionTracker.trackSimpleAction("profileV2History");
		} else if (id == R.id.profile_night_mode) {
			toggleNightMode();
		} else if (id == R.id.profile_offline) {
			openOfflineDownload();
		} else if (id == R.id.profile_setting) {
			intent = new Intent(getActivity(), SettingsActivity.class);
		} else if (id == R.id.title_layout) {
			onProfileClick();
			return;
		} else if (id == R.id.profile_message) {
			String url = ActivityState.getInstance().getPageUrl();
			// A URL that is empty or shorter than 8 characters counts as invalid, and the toast
			// appears only when no new activity is counted.
			if (TextUtils.isEmpty(url) || url.length() < 8) {
				Logger2.warn(TAG, "Invalid activity page url");
				int count = BadgeState.getInstance().getNewActivityCount();
				if (count < 1) {
					ToastUtil.showToastRes(2131296744, false);
				}
				return;
			}

			intent = new Intent(getActivity(), HuoDongActivity.class);
			intent.putExtra("url", url);
			// Opening the activity page clears the new-activity count and commits the page id.
			BadgeState.getInstance().setNewActivityCount(0);
			ActivityState.getInstance().commitPageId();
		} else
			if (id == R.id.profile_feedback) {
				FeedbackMessageActivity.start(getActivity());
				AutoRefreshManager.getInstance().clearUnread();
				return;
			} else {
				if (id == R.id.profile_creator) {
					// The creator page gets the session cookie as sid with any leading
					// "JSESSIONID=" stripped; a null cookie is formatted as the text "null".
					Intent wemediaIntent = new Intent(getActivity(), HipuWebViewActivity.class);
					String sid = UserSession.getInstance().getCookie();
					if (sid != null) {
						if (sid.startsWith("JSESSIONID=")) {
							sid = sid.substring("JSESSIONID=".length());
						}
					} else {
						sid = null;
					}
					String url = String.format("https://www.portal.example/mp?sid=%s&f=android", sid);
					// the session id is masked in the log
					Logger2.debug(TAG, "url=" + String.format("https://www.portal.example/mp?sid=%s&f=android", "***"));
					wemediaIntent.putExtra("url", url);
					startActivity(wemediaIntent);
					return;
				}
			}
		if (intent != null) {
			startActivity(intent);
			getActivity().overridePendingTransition(2130968595, 2130968602);
		}
	}

	private void openMessageCenter() {
		startActivity(new Intent(getActivity(), MessageCenterFragmentActivity.class));
		ActionTracker.trackSimpleAction("profileV2Message");
	}

	/**
	 * Updates nickname, avatar and creator button from the current account and does nothing
	 * without one; usernames starting "HG_" get a placeholder nickname from a string resource and
	 * the default avatar.
	 */
	final void refreshProfile() {
		boolean defaultAvatar = true;
		User account = UserSession.getInstance().getAccount();
		if (account != null) {
			// A null username counts as a regular account here.
			if (account.username == null || !account.username.startsWith("HG_")) {
				this.nicknameText.setText(account.nickname);
				if (!TextUtils.isEmpty(account.profileUrl)) {
					this.lastAvatarUrl = account.profileUrl;
					Bitmap bitmap = null;
					boolean downloading = false;
					// The cache path is derived from the avatar URL, so a new URL looks for a
					// different cache file.
					String cachePath = StoragePaths.getCachePath(this.lastAvatarUrl, 0);
					File avatarFile = new File(cachePath);
					try {
						if (avatarFile.exists()) {
							bitmap = BitmapFactory.decodeFile(cachePath);
							// An undecodable cache file is deleted and the default avatar is shown
							// this time; the next refresh finds no file and downloads it again.
							if (bitmap == null) {
								avatarFile.delete();
							}
						} else {
							downloadAvatar(account.profileUrl);
							downloading = true;
						}
					} catch (Exception e) {
						avatarFile.delete();
						defaultAvatar = true;
					}
					if (bitmap != null) {
						Bitmap roundBitmap = BitmapUtils.toRoundedBitmap(bitmap);
						this.avatarView.setImageBitmap(roundBitmap);
						defaultAvatar = false;
					} else if (downloading) {
						// No bitmap while a download runs, so this returns before the default
						// avatar and creator button are set; the download's callback refreshes again.
						return;
					}
				}
			} else {
				this.nicknameText.setText(2131296576);
			}
			// Reached unless an avatar download is running.
			if (defaultAvatar) {
				if (AppConfig2.isXiaomiBuild) {
					this.avatarView.setImageResource(2130837953);
				} else {
					this.avatarView.setImageResource(2130837950);
				}
			}
			// creator
			if (account != null && account.isWemedia()) {
				this.creatorButton.setVisibility(View.VISIBLE);
			} else {
				this.creatorButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Creates the image request targeting the cache path for lastAvatarUrl, which refreshProfile
	 * sets to avatarUrl just before; its success callback reruns refreshProfile, which then
	 * decodes the cached file.
	 */
	private void downloadAvatar(String avatarUrl) {
		String cachePath = StoragePaths.getCachePath(this.lastAvatarUrl, 0);
		new ImageFileRequest(avatarUrl, new ProfileRefreshCallback(this), null, cachePath);
	}

	/**
	 * Records the current user id for the login callback, then opens the profile page for regular
	 * accounts or starts a login for "HG_" accounts: onXiaomiLogin with the loading bar shown on
	 * Xiaomi builds, the login activity otherwise.
	 */
	private void onProfileClick() {
		User account = UserSession.getInstance().getAccount();
		this.lastUserId = account.userId;
		if (TextUtils.isEmpty(account.username) || !account.username.startsWith("HG_")) {
			Intent intent = new Intent(getActivity(), ProfilePageActivity.class);
			intent.putExtra("hideExtraOption", true);
			startActivity(intent);
			getActivity().overridePendingTransition(2130968595, 2130968602);
		} else {
			if (AppConfig2.isXiaomiBuild) {
				this.loadingBar.setVisibility(View.VISIBLE);
				onXiaomiLogin();
				ActionTracker.trackActionWithSource(getActivity(), "xiaomiLogin", "pageNaviProfile");
				return;
			} else {
				startLogin();
				ActionTracker.trackActionWithSource(getActivity(), "profileLogin", "pageNaviProfile");
				return;
			}
		}
	}

	public void onXiaomiLogin() {
	}

	private void startLogin() {
		// Request code 101 is the one onActivityResult matches.
		startActivityForResult(new Intent(getActivity(), NormalLoginActivity.class), 101);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on an OK result that reports AccountChanged, then refreshes the view and
		// re-registers push tokens and the repeating sync for the new account.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null
				&& data.getBooleanExtra("AccountChanged", false)) {
			refreshProfile();
			HipuApplication.getInstance().bindXiaomiPushToken();
			HipuApplication.getInstance().scheduleRepeatingSync();
			GetuiPushReceiver.onAccountChanged();
			HipuApplication.getInstance().setupPush();
		}
	}

	private void toggleNightMode() {
		FragmentActivity activity = getActivity();
		// Delegates only when the host is NavibarHomeActivity; the tracking event is sent either
		// way.
		if (activity instanceof NavibarHomeActivity) {
			((NavibarHomeActivity) activity).toggleNightMode();
		}
		ActionTracker.trackSimpleAction("nightModeSwitch");
	}

	private void openOfflineDownload() {
		Intent intent = new Intent(getActivity(), OfflineDownloadActivity.class);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(2130968595, 2130968602);
	}

	/**
	 * Adds a dot image to the right of the feedback frame, 20 dp from the top, and stores it as
	 * the layout's tag so removeRedDot can find it; removing first keeps at most one dot.
	 */
	private void addRedDot(RelativeLayout relativeLayout) {
		removeRedDot(relativeLayout);
		ImageView redDot = new ImageView(getActivity());
		redDot.setImageResource(2130837958);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.RIGHT_OF, R.id.feedback_frame_layout);
		// Converts 20 dp to pixels; for example, density 2.0 gives a 40 px top margin.
		int margins = (int) (20.0F * HipuApplication.getInstance().getDisplayMetrics().density);
		lp.setMargins(0, margins, 0, 0);
		relativeLayout.addView(redDot, lp);
		relativeLayout.setTag(redDot);
	}

	private void removeRedDot(RelativeLayout relativeLayout) {
		// With no dot stored as the tag, nothing is removed.
		Object obj = relativeLayout.getTag();
		if (obj instanceof ImageView) {
			relativeLayout.removeView((View) obj);
			relativeLayout.setTag(null);
		}
	}

	@Override
	public void onProgress(String id, int progress) {
		// Only progress for id "tp", matched case-insensitively, moves the offline progress view.
		if ("tp".equalsIgnoreCase(id)) {
			this.offlineProgress.setProgress(progress);
		}
	}

	@Override
	public void onError(int errorId, String errorMsg) {
		// Shows the error message passed in by the download service.
		ToastUtil.showToastText(errorMsg, false);
	}

	@Override
	public void onFinished() {
		// Shows a completion toast from a string resource.
		ToastUtil.showToastText(getString(2131296552), false);
	}
}
