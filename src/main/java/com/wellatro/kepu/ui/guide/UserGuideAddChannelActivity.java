/*
 * Runs the onboarding step where a new or returning user picks channels to subscribe to, starting
 * from the session's pending channel list and its preselected entries. onNext checks that at least
 * 3 are selected, builds the id list and starts a CreateChannelRequest whose listener calls back
 * into handleAddChannelResult. applyPickedChannels then merges the returned channels into the
 * user's data. It either opens the home screen for users with no saved channels or returns
 * RESULT_OK to the caller. selectedCount, channelList, noSavedChannels and selectedChannelIds are
 * shared between onCreate, onNext and the callback.
 */
package com.wellatro.kepu.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;
import com.wellatro.kepu.ui.navibar.NavibarHomeActivity;

import java.util.Arrays;
import java.util.LinkedList;

import unnamed.ActionTracker;
import unnamed.Analytics;
import unnamed.AddChannelCallback;
import unnamed.AddChannelGridAdapter;
import unnamed.CreateChannelRequest;
import unnamed.Channel2;
import unnamed.SettingsPrefs;
import unnamed.Task;
import unnamed.TaskListener;
import unnamed.Toaster;
import unnamed.User;
import unnamed.UserSession;
import unnamed.ChannelList;

public class UserGuideAddChannelActivity extends HipuBaseActivity {
	public ProgressBar progressBar = null;
	public LinkedList<Channel2> channelList = null;
	/**
	 * Set in onCreate to the number of pending channels flagged selected, and onNext refuses to
	 * continue while it is below 3.
	 */
	public int selectedCount = 0;
	int initialCount = 0;
	public Button nextButton = null;
	public TextView selectedCountView = null;
	public DisplayMetrics displayMetrics = null;
	ListView channelListView = null;
	/**
	 * Decides both which ids onNext sends and which exit path applyPickedChannels takes.
	 */
	boolean noSavedChannels = false; // 用户未保存过频道
	int itemWidth = 70;
	public int maxChannelCount = 6;
	TaskListener listener = new AddChannelCallback(this);
	private int threshold = 5;
	/**
	 * Written by onNext and read again by applyPickedChannels for tracking, so it holds the ids of
	 * the most recent request.
	 */
	private String[] selectedChannelIds = null;

	// Entry point for the request callback
	public static void handleAddChannelResult(UserGuideAddChannelActivity activity, CreateChannelRequest request) {
		activity.applyPickedChannels(request);
	}

	/**
	 * Gives helper classes access to the base activity's nightMode flag.
	 */
	public static boolean isNightMode(UserGuideAddChannelActivity activity) {
		return activity.nightMode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both are set before super.onCreate so they are in place while the base class
		// initialises.
		pageName = "uiGuideAddChn";
      imageSettingEnabled = false;
		super.onCreate(savedInstanceState);
		if(nightMode) {
			setContentView(R.layout.user_guide_add_channel_dark);
		} else {
			setContentView(R.layout.user_guide_add_channel);
		}
		
		// If the session has no pending list, channelList stays null and selectedCount stays 0.
		channelList = UserSession.getInstance().pendingDocs;
		if(channelList != null) {
			for(Channel2 channel: channelList) {
				if(channel.selected) {
					++selectedCount;
				}
			}
		}
		
		progressBar = (ProgressBar)findViewById(R.id.progress_small);
		nextButton = (Button)findViewById(R.id.button_next);
		selectedCountView = (TextView)findViewById(R.id.selected_channel_count);
		selectedCountView.setText(String.valueOf(selectedCount));
		
		setupTitle();
		
		ChannelList updates = UserSession.getInstance().getCurrentUserData();
		// A null user data object counts the same as one with zero channels: the user is treated
		// as having none saved.
		if(updates != null && updates.channelCount() > 0) {
			noSavedChannels = false;
		} else {
			noSavedChannels = true;
		}
		
		channelListView = (ListView)findViewById(R.id.channel_list_grid);
		
		channelListView.setAdapter(new AddChannelGridAdapter(this));
		
		ActionTracker.trackAction(this, "PageAddChannel");
	}
	
	
	private void setupTitle() {
		final TextView guide_title = (TextView)findViewById(R.id.guide_title);
		final TextView guide_hint = (TextView)findViewById(R.id.guide_hint);
		final String title_text = getString(R.string.guide_add_channel_title);
		final String hint_text = getString(R.string.guide_title_channel_hint);
		SpannableStringBuilder builder = new SpannableStringBuilder(title_text);
		
		displayMetrics = HipuApplication.getInstance().getDisplayMetrics();
		int text_size;
		// Title size is 30 sp in debug mode and 20 sp otherwise, converted to pixels; with
		// scaledDensity 2.0 that is 60 or 40 px.
		if(HipuApplication.getInstance().isDebugMode()) {
			text_size = (int)(30*displayMetrics.scaledDensity);
		} else {
			text_size = (int)(20*displayMetrics.scaledDensity);
		}
		
		AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(text_size);
		// Enlarges only the first 4 characters, so the title string must be at least 4 characters
		// long or setSpan throws.
		builder.setSpan(sizeSpan1, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		guide_title.setText(builder);
		
		builder = new SpannableStringBuilder(hint_text);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(0xe, 0x6f, 0xd2));
		// Colours characters 6 and 7 of the hint, which therefore needs at least 8 characters.
		builder.setSpan(colorSpan, 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		guide_hint.setText(builder);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	public void onNext(View view) {
		if(selectedCount < 3) {
			Toaster.showToastRes(R.string.min_select_channel_toast, false);
		} else {
			// Shows progress and disables Next so another tap cannot start a second request while
			// this one runs.
			progressBar.setVisibility(View.VISIBLE);
			nextButton.setEnabled(false);
			// Sized for every selected channel. When a channel is skipped below, the array is
			// trimmed to count afterwards.
			selectedChannelIds = new String[selectedCount];
			ChannelList updates = UserSession.getInstance().getCurrentUserData();
			int count = 0;
			for(int i = 0; i < channelList.size(); ++i) {
				Channel2 channel = channelList.get(i);
				if(channel.selected) {
					// First-time users send every selected id; other users send only channels
					// their data has nothing similar to, and nothing if that data is null.
					if(noSavedChannels) {
						selectedChannelIds[count] = channel.id;
						++count;
					} else {
						if(updates != null && !updates.containsSimilar(channel)) {
							selectedChannelIds[count] = channel.id;
							++count;
						}
					}
				}
			}
			// For example, 5 selected channels with 2 already present leave count at 3, so the
			// 5-slot array is cut to 3 ids.
			selectedChannelIds = Arrays.copyOf(selectedChannelIds, count);
			CreateChannelRequest request = new CreateChannelRequest(listener);
			registerTask((Task) request);
			request.setChannelIds(selectedChannelIds, "user_guide");
			request.tryStart();
		}
	}
	
	private void applyPickedChannels(CreateChannelRequest request) {
		LinkedList<Channel2> resultList = request.getChannels();
		// An empty or null result skips the merge and the channel tracking, but the navigation
		// below still happens.
		if (resultList != null && resultList.size() > 0) {
		    UserSession.getInstance().getCurrentUserData().mergeChannels(resultList);
		    UserSession.getInstance().loading = true;
			HipuApplication.getInstance().channelsChanged = true;
			ActionTracker.trackActionWithKeyValue(this, "newUserPickChannel", "channelCount", 
					                          String.valueOf(resultList.size()));
			
			ActionTracker.trackBookMultiChannel(this, selectedChannelIds, null, "guide");
		}
		
		ActionTracker.trackAction(this, "endQA");
		
		// First-time users go to the home screen. Others mark role selection finished and return
		// RESULT_OK.
		if(noSavedChannels) {
			finishGuide();
		} else {
			User account = UserSession.getInstance().getAccount();
			account.finishedRoleSelect = true;
			account.saveToPrefs();
			UserSession.getInstance().loading = true;
			setResult(RESULT_OK);
			finish();
			// Exits with the same slide-down animation that onBackPressed uses.
			overridePendingTransition(0, R.anim.down_out);
			ActionTracker.trackAction(this, "UserPickChnFinished");
		}
	}
	
	public void onBack(View view) {
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after the base call finishes the activity so it replaces the default exit
		// transition.
		overridePendingTransition(0, R.anim.down_out);
		ActionTracker.trackAction(this, "newUserPickChnCancel");
	}
	
	private void finishGuide() {
		// Records that onboarding is complete before the home screen is launched.
		SettingsPrefs.saveBoolean("login_finished", true);
		setResult(Activity.RESULT_OK);
		Intent i = new Intent(this, NavibarHomeActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.scale_from_big_to_normal, R.anim
				.scale_from_normal_to_small);
		// Finishing after startActivity leaves the home screen, not this guide, on the back stack.
		finish();
	}
}
