/*
 * Lets the user pick one of eight feedback reasons for an article and returns a reason code to the
 * caller as an "option" extra with RESULT_OK. onCreate binds the option rows and icons from two
 * parallel id arrays. onClick finds the tapped row's index, highlights its icon and maps the index
 * to a code in selectedOption. The last row opens a free-text box, whose text is also posted
 * through FeedbackRequest on send. Back sets RESULT_CANCELED and tracks the cancel.
 */
package com.wellatro.kepu.ui.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;

import unnamed.User;
import unnamed.ActionTracker;
import unnamed.DocFeedbackScrollRunnable;
import unnamed.FeedbackRequest;
import unnamed.ToastUtil;
import unnamed.UserSession;

public class DocFeedbackActivity extends HipuBaseActivity implements View.OnClickListener
{
	private static final String TAG = DocFeedbackActivity.class.getSimpleName();

	TextView feedbackTitle = null; // 标题
	EditText feedbackInput = null; // 输入框，提交反馈
	EditText extraInput = null;

	String unusedA = null;
	String docId = null;
	String channelId = null;
	boolean isNewDoc = true;
	String unusedB = null; 
	/**
	 * Holds a reason code, not a row index. onSend refuses to submit while it is -1.
	 */
	int selectedOption = -1; // initially, no option selected
  
	public ScrollView scrollView = null;
	/**
	 * Parallel to optionViewIds, so entry i of each belongs to the same row. Both must stay eight
	 * long to match the loops and the 8-element arrays.
	 */
	int[] optionIconIds = { R.id.feedback_option_1_icon, R.id.feedback_option_2_icon,
			R.id.feedback_option_3_icon, R.id.feedback_option_4_icon, R.id.feedback_option_5_icon, 
			R.id.feedback_option_6_icon, R.id.feedback_option_7_icon, R.id.feedback_option_8_icon };

	ImageView[] optionIcons = new ImageView[8];
	int[] optionViewIds = { R.id.feedback_option_1, R.id.feedback_option_2,
			R.id.feedback_option_3, R.id.feedback_option_4, R.id.feedback_option_5,
			R.id.feedback_option_6, R.id.feedback_option_7, R.id.feedback_option_8};

	View[] optionViews = new View[8];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pageName = "uiDocFeedback";
		super.onCreate(savedInstanceState);

		// The decor background colour is set only when applyTranslucentStatusBar returns true, and
		// its colour follows night mode.
		if (nightMode) {
			if (HipuApplication.applyTranslucentStatusBar(this, false)) {
				View v = this.getWindow().getDecorView();
				v.setBackgroundColor(getResources().getColor(R.color.status_bar_background_night_for_doc_feedback));
			}
		} else {
			if (HipuApplication.applyTranslucentStatusBar(this, true)) {
				View v = this.getWindow().getDecorView();
				v.setBackgroundColor(getResources().getColor(R.color.feedback_title));
			}
		}

		if (!HipuApplication.getInstance().nightMode) {
			setContentView(R.layout.doc_feedback);
		} else {
			setContentView(R.layout.doc_feedback_night);
		}

		Intent intent = getIntent();
		docId = intent.getStringExtra("docId");
		channelId = intent.getStringExtra("channelId");

		// 有文章id时不是新文档
		if (!TextUtils.isEmpty(docId))
			isNewDoc = false;

		// 输入框，提交反馈
		feedbackInput = (EditText) findViewById(R.id.feedback_input);

		// 滚动条
		scrollView = (ScrollView) findViewById(R.id.feedback_scroll_view);

		for (int i = 0; i < 8; i++) {
			optionIcons[i] = (ImageView) findViewById(optionIconIds[i]);
		}

		for (int i = 0; i < 8; i++) {
			optionViews[i] = findViewById(optionViewIds[i]);
			// Every row shares this activity as its listener, and onClick tells them apart by view
			// id.
			optionViews[i].setOnClickListener(this);
		}

		ActionTracker.trackAction(this, "PageDocFeedback");
	}

	public void toggleSoftInput() {
		InputMethodManager imm = ((InputMethodManager) getBaseContext().getSystemService(
				Context.INPUT_METHOD_SERVICE));
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 切换输入法显示状态
	}

	public void onBack(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		ActionTracker.trackActionWithKeyValue(this, "docFeedback", "finished", "0"); // cancel
		super.onBackPressed();
		overridePendingTransition(0, R.anim.push_down_out);
	}

	public void onSend(View v) {
		// 最终提交
		if (selectedOption >= 0) {
			String text = feedbackInput.getText().toString();
			// 内容反馈
			if (selectedOption != 5) {
				submitSelectedOption();
			} else {
				// 其他 提交反馈
				User account = UserSession.getInstance().getAccount();
				String userId = (account != null ? account.username : null);
				String feedback = null;
				// An empty box sends a fixed placeholder message instead of nothing.
				if (text == null || text.length() < 1)
					feedback = "这个家伙很懒，什么都没有留下"; // 如果用户未输入提交内容，默认提交内容
				else
					feedback = text;
				// The request has no listener and is not awaited, so the result is returned and
				// the activity finishes whether or not it succeeds.
				FeedbackRequest req = new FeedbackRequest(null/* listener */);
				req.setFeedback(feedback, userId);
				req.setSource(docId, channelId);
				req.tryStart();

				submitSelectedOption();
			}
		} else { // 提交为空时，提示
			ToastUtil.showToastRes(R.string.doc_feedback_selected, false);
		}
	}

	// 反馈后返回原界面
	private void submitSelectedOption() {
		Intent intent = new Intent();
		intent.putExtra("option", selectedOption);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Exactly one icon gets the highlighted drawable, and an index of -1 greys all eight.
	 */
	private void highlightOption(int option) {
		for (int i = 0; i < 8; i++) {
			if (option == i)
				optionIcons[i].setImageResource(R.drawable.feedback_option_2_icon);
			else
				optionIcons[i].setImageResource(R.drawable.feedback_option_2_icon_grey);
		}
	}

	@Override
	public void onClick(View v) {
		// Stays -1 when the clicked view is not one of the option rows.
		int id = -1;
		for (int i = 0; i < 8; i++) {
			if (v.getId() == optionViewIds[i]) {
				id = i;
				break;
			}
		}
		highlightOption(id);
		// 显示其他
		if (id == 7) {
            // The last row (index 7) shows the text box and sets code 5, and the scroll runnable
            // is posted 100 ms later rather than run at once.
            feedbackInput.setVisibility(View.VISIBLE);
            feedbackInput.requestFocus();
            selectedOption = 5;
            feedbackInput.postDelayed(new DocFeedbackScrollRunnable(this), 100);
		} else {
			// 选中反馈选项
			if (id == 0) {
				// Rows 0 to 6 map to codes 9, 10, 11, 12, 15, 13 and 14 in that order. An index of
				// -1 leaves selectedOption unchanged.
				selectedOption = 9;
			} else if (id == 1) {
				selectedOption = 10;
			} else if (id == 2) {
				selectedOption = 11;
			} else if (id == 3) {
				selectedOption = 12;
			} else if (id == 4) {
				selectedOption = 15;
			} else if (id == 5) {
				selectedOption = 13;
			} else if (id == 6) {
				selectedOption = 14;
			}
			// 滚动到视图顶部
			scrollView.scrollTo(0, 0);
			// Choosing a fixed reason scrolls to the top, hides the text box and hides the
			// keyboard if it is active.
			feedbackInput.setVisibility(View.GONE);
			// 如果输入法处在活动状态或者显示状态
			InputMethodManager imm = (InputMethodManager) getBaseContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive())
				imm.hideSoftInputFromWindow(feedbackInput.getApplicationWindowToken(), 0);
		}
	}
}
