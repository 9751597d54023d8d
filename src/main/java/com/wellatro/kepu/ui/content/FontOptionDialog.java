/*
 * Shows a dialog-style screen where the reader picks one of four text sizes, switches between day
 * and night mode, or dismisses the current document with feedback. A size choice updates the
 * application-wide value, saves it under "font_size" and sends a broadcast so other screens can
 * re-render. Toggling night mode saves the new flag, returns RESULT_OK with "nightModeChanged" and
 * closes. Every feedback path, whether one of the two fixed reasons or the detailed form answered
 * with request code 102, ends in submitFeedback, which returns "delete" so the caller can drop the
 * document. An intent carrying "close" finishes the screen, both at creation and when the activity
 * receives a new intent.
 */
package com.wellatro.kepu.ui.content;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;

import unnamed.DocumentDao;
import unnamed.ActionTracker;
import unnamed.ToastUtil;
import unnamed.SettingsPrefs;
import unnamed.DislikeNewsRequest;
import unnamed.UserSession;
import unnamed.NewsItem2;

public class FontOptionDialog extends HipuBaseActivity {

	/**
	 * Night mode as it was when the screen opened; it picks the layout and the option colours, and
	 * the toggle never updates it because the screen closes right after.
	 */
	boolean nightMode3 = false;
	/**
	 * Size index currently applied, 0 to 3; applyFontSize compares against it so that repeated
	 * taps on the same option do nothing.
	 */
	int fontSize = 0;
	boolean savedNightMode = false;
	int selectedFontSize = 0;
	boolean newNightMode = false;

	private String docId;
	private String channelId;
	private int sourceType;
	private int displayType;
	private String logMeta;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pageName = "uiFontOption";
		super.onCreate(savedInstanceState);
		tintEnabled = false;
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		nightMode3 = HipuApplication.getInstance().nightMode;

		if (nightMode3) {
			setContentView(R.layout.font_dialog_night);
		} else {
			setContentView(R.layout.font_dialog);
		}

		fontSize = HipuApplication.getInstance().fontSize;
		savedNightMode = nightMode3;
		// Highlighting has to follow setContentView, because it looks up the option views in the
		// inflated layout.
		highlightFontOption(fontSize);
		setToggleIcon(savedNightMode);

		// for small-screen device, reduce the text size
		DisplayMetrics dm = HipuApplication.getInstance().getDisplayMetrics();
		// Screens 480 pixels wide or narrower get a shorter preview text.
		if (dm.widthPixels < 481) {
			TextView tv = (TextView) findViewById(R.id.newsText);
			tv.setText(getString(R.string.news_text_small));
		}

		Intent intent = getIntent();

		// On "close" the screen finishes at once, so the document extras are never read and no
		// page action is tracked.
		if (intent.getBooleanExtra("close", false)) {
			finish();
		}
		else {
			docId = intent.getStringExtra("docId");
			channelId = intent.getStringExtra("channelId");
			// Defaults to -1 when the caller gave no source; the value is passed straight on to
			// the dislike request.
			sourceType = intent.getIntExtra("sourceType",-1);
			displayType = intent.getIntExtra("displayType", 0);
			logMeta = intent.getStringExtra("log_meta");
			ActionTracker.trackAction(this, "PageFontOptionDialog");
		}

	}

	/**
	 * Size indices run 0 (small) to 3 (extra large); each handler sets selectedFontSize first,
	 * because applyFontSize compares that field, not its argument.
	 */
	public void onClickSmall(View view) {
		selectedFontSize = 0;
		applyFontSize(0);
	}

	public void onClickMiddle(View view) {
		selectedFontSize = 1;
		applyFontSize(1);
	}

	public void onClickLarge(View view) {
		selectedFontSize = 2;
		applyFontSize(2);
	}

	public void onClickSLarge(View view) {
        selectedFontSize = 3;
        applyFontSize(3);
    }

	/**
	 * Example: fontSize is 1 and the user taps Large, so selectedFontSize becomes 2, option 2 is
	 * highlighted, 2 is stored globally and in preferences, fontSize becomes 2 and the broadcast
	 * is sent; a second tap on Large finds 2 == 2 and does nothing.
	 */
	private void applyFontSize(int newFontSize) {
		if (selectedFontSize != fontSize) {
			highlightFontOption(selectedFontSize);
			HipuApplication.getInstance().fontSize = newFontSize;
			SettingsPrefs.saveInt("font_size", newFontSize);
			fontSize = selectedFontSize;
			
			Intent intent = new Intent();
			intent.setAction("com.wellatro.kepu.news_activity.font_size_changed");
			sendBroadcast(intent);
		}
	}

	/**
	 * Exactly one option is marked for an index from 0 to 3; any other value leaves all four
	 * unmarked.
	 */
	private void highlightFontOption(int whichOption) {
	    TextView tvSmall = (TextView) findViewById(R.id.newsSSmall);
        TextView tvMiddle = (TextView) findViewById(R.id.newsSMiddle);
		TextView tvLarge = (TextView) findViewById(R.id.newsSLarge);
        TextView tvSLarge = (TextView) findViewById(R.id.newsSSLarge);

		setOptionStyle(tvSmall, whichOption == 0);
        setOptionStyle(tvMiddle, whichOption == 1);
        setOptionStyle(tvLarge, whichOption == 2);
		setOptionStyle(tvSLarge, whichOption == 3);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("close", false)) {
            finish();
        }
    }

    /**
     * The two end options, small and extra large, have their own backgrounds and the two middle
     * ones share one; checked backgrounds are the same in both modes, and only the text colour
     * follows nightMode3.
     */
    private void setOptionStyle(TextView tv, boolean checked) {
		Resources rs = getResources();
		int id = tv.getId();

		if (checked) {
			if (id == R.id.newsSSmall) {
				tv.setBackgroundResource(R.drawable.small_on);
			} else if (id == R.id.newsSSLarge){
                tv.setBackgroundResource(R.drawable.ssLarge);
            } else {
				tv.setBackgroundResource(R.drawable.small_off);
			}

			if (nightMode3) {
				// night mode
				tv.setTextColor(rs.getColor(R.color.newsS_textcolor_on));
			} else {
				// normal mode
				tv.setTextColor(rs.getColor(R.color.slistitem_bottom_font));
			}

		} else {
			if (nightMode3) {
				// night mode
				if (id == R.id.newsSSmall) {
					tv.setBackgroundResource(R.drawable.night_small);
				} else if (id == R.id.newsSSLarge){
                    tv.setBackgroundResource(R.drawable.night_ssLarge);
                } else {
					tv.setBackgroundResource(R.drawable.night_other);
				}
				tv.setTextColor(rs.getColor(R.color.newsS_textcolor_on));
			} else {
				// normal mode
				if (id == R.id.newsSSmall) {
					tv.setBackgroundResource(R.drawable.normal_small);
				} else if (id == R.id.newsSSLarge){
                    tv.setBackgroundResource(R.drawable.normal_ssLarge);
                } else {
					tv.setBackgroundResource(R.drawable.normal_other);
				}
				tv.setTextColor(rs.getColor(R.color.newsS_textcolor));
			}
		}
	}

	private void setToggleIcon(boolean nightMode) {
		ImageView iv = (ImageView) findViewById(R.id.toggleNightMode);
		if (nightMode) {
			iv.setImageResource(R.drawable.icon_setting_day_mode);
		} else {
			iv.setImageResource(R.drawable.icon_setting_night_mode);
		}
	}

	/**
	 * The new mode is always the opposite of the mode at opening; this screen does not restyle
	 * itself, so the caller has to apply the change when it receives the result.
	 */
	public void onClickToggle(View view) {
		newNightMode = !savedNightMode;
		setToggleIcon(newNightMode);
		HipuApplication.getInstance().nightMode = newNightMode;
		// modeFlag is flipped on every toggle, whatever the new mode is.
		HipuApplication.getInstance().modeFlag = !HipuApplication.getInstance().modeFlag;
		SettingsPrefs.saveBoolean("nightMode", HipuApplication.getInstance().nightMode);
		Intent intent = new Intent();
        intent.putExtra("nightModeChanged", 1);
        setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public void onCancel(View view) {
		finish();
		// Called after finish so that the slide-down animation replaces the default close
		// transition.
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	@Override
	public void onPause() {
		super.onPause();
		// This also runs when another activity covers the screen, such as the detailed feedback
		// form.
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 102 matches the request code used by detailReport; an "option" extra that is missing
		// arrives as -1 and is still submitted.
		if(requestCode == 102 && resultCode == Activity.RESULT_OK && data!=null){
			int option = data.getIntExtra("option", -1);
			submitFeedback(option);
		}
	}

	public static void start(Activity activity, NewsItem2 news, int requestCode, int feedbackFrom) {
		// Returns silently when there is nothing to open or the host is already closing; the
		// caller learns the outcome through onActivityResult with its requestCode.
		if (activity == null || activity.isFinishing() || news == null ) {
			return;
		}
		Intent intent = new Intent(activity, FontOptionDialog.class);
		intent.putExtra("docId", news.docId);
		intent.putExtra("channelId", news.channelId);
		// The feedbackFrom argument travels as "sourceType" and ends up in the dislike request.
		intent.putExtra("sourceType", feedbackFrom);
		intent.putExtra("displayType", news.dataType);
		intent.putExtra("log_meta", news.meta);

		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.push_up_in, 0);
	}
	
	public void noInterestReport(View view) {
		ToastUtil.showToastRes(R.string.feedback_reason_thank_you, true);
		ActionTracker.trackAction(this, "clickDislikeInDoc");
        submitFeedback(1);
	}

    public void fakeInfoReport(View view) {
        ToastUtil.showToastRes(R.string.feedback_reason_fake_thank, true);
        ActionTracker.trackAction(this, "clickDislikeInDoc");
        submitFeedback(16);
    }


    public void detailReport(View view) {
        Intent intent = new Intent(this, DocFeedbackActivity.class);
        intent.putExtra("docId", docId);
        intent.putExtra("channelId", channelId);

        // The form's answer comes back through onActivityResult under request code 102.
        startActivityForResult(intent, 102);
        ActionTracker.trackAction(this, "clickDislikeInDoc");
    }

    public void submitFeedback(int option) {

        // Being offline only triggers a warning: the request is still started and the local
        // deletion still happens.
        if (!HipuApplication.getInstance().isNetworkConnected()) {
            ToastUtil.showToastRes(R.string.offline_net_hint, false);
        }

        // send disliked id to server
        DislikeNewsRequest request = new DislikeNewsRequest(null);
        // Registered with the activity before starting, so the request is tied to this screen.
        request.setDislikeParams(docId, channelId, sourceType, option, true, null, logMeta);
        registerTask(request);
        request.tryStart();
        // The document counts as deleted locally whether or not the server request succeeds.
        UserSession.getInstance().recordDeletedDoc(docId);
        ActionTracker.trackDeleteNews(this, docId, channelId, "newsContentView", option, null);

        // remember the last deleted doc
        HipuApplication.getInstance().cachedValue = docId;

        // remove from cache
        DocumentDao.deleteDoc(docId, displayType);

        Intent intent = new Intent();
        // "delete" tells the caller to remove the document from its view once this screen closes.
        intent.putExtra("delete", true);
        setResult(RESULT_OK, intent);
        finish();
    }
}
