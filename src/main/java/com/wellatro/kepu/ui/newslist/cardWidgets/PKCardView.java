/*
 * Shows a yes/no poll card in the news list and lets the user vote from it. setItemData caches the
 * list item, its payload and the poll detail, binds the child views once, fills texts, counts and
 * the image, and hides the header on the first row. Tapping yes or no sends the answer with
 * YesNoQuestionRequest, raises the local count, stores the vote through AppDataStore and swaps the
 * two buttons for a result button that opens the item. While attached, the view listens for the
 * local broadcast action com.wellatro.topicpkcardView through a receiver built around itself.
 */
package com.wellatro.kepu.ui.newslist.cardWidgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;
import com.wellatro.kepu.ui.newslist.NewsListView;

import unnamed.ActionTracker;
import unnamed.AppDataStore;
import unnamed.NetworkUtil;
import unnamed.NewsItem2;
import unnamed.PKCardReceiver;
import unnamed.CardItem;
import unnamed.ToastUtil;
import unnamed.UserSession;
import unnamed.YesNoQuestionCard;
import unnamed.YesNoQuestionRequest;

public class PKCardView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Assigned only by setItemData; bindData, updateImage and onClick all read these, so they
	 * depend on it having run first.
	 */
	private NewsListView listView = null;
	private CardItem listItem = null;
	private NewsItem2 cardData = null;
	private YesNoQuestionCard pkData = null;

	protected boolean nightMode = false;

	private View headerView = null;
	private TextView titleView = null;
	private TextView countView = null;
	private YdNetworkImageView imageView = null;
	private TextView voteLabel = null;
	private TextView percentView = null;
	private TextView yesButton = null;
	private TextView noButton = null;
	private ImageView arrowView = null;
	private TextView resultButton = null;

	private int position;
	/**
	 * Set on the first bindViews call, so the lookups and listener setup happen once per view even
	 * when a recycled row is rebound to another item.
	 */
	public boolean viewsBound = false;
	private boolean voteYes;

	/**
	 * True once this item's vote is known, either from AppDataStore in bindData or after a tap. It
	 * picks the result-button state and lets updateCountText consult the stored total.
	 */
	boolean hasVoted = false;


	/**
	 * Night mode is read once at construction, so the view keeps the colors of the mode it was
	 * created in.
	 */
	private void initNightMode() {
		nightMode = HipuApplication.getInstance().nightMode;
	}

	public PKCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initNightMode();
	}

	public PKCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initNightMode();
	}

	public PKCardView(Context context) {
		this(context, null);
	}

	private void bindViews() {
		if (!viewsBound) {
			viewsBound = true;
			headerView = findViewById(R.id.module_newslist_header_panel);
			titleView = (TextView)findViewById(R.id.module_newslist_item_title);
			countView = (TextView)findViewById(R.id.module_newslist_thumbnail_count);
			imageView = (YdNetworkImageView) findViewById(R.id.module_newslist_item_image);
			voteLabel = (TextView)findViewById(R.id.module_newslist_item_votelabel);
			percentView = (TextView)findViewById(R.id.module_newslist_item_votepercentage);
			yesButton = (TextView)findViewById(R.id.module_newslist_item_yesbutton);
			yesButton.setOnClickListener(this);
			noButton = (TextView)findViewById(R.id.module_newslist_item_nobutton);
			noButton.setOnClickListener(this);
			arrowView = (ImageView)findViewById(R.id.module_newslist_votearrow);
			resultButton = (TextView) findViewById(R.id.module_newslist_itemresult);
			resultButton.setOnClickListener(this);

		}
	}

	/**
	 * Fields are assigned before bindViews and bindData because both read them; updateHeader runs
	 * last and uses the bound header view.
	 */
	public void setItemData(NewsListView theListView, int position, CardItem theListItem, String channelName, int channelId) {
		this.listView = theListView;
		this.position = position;
		listItem = theListItem;
		cardData = (NewsItem2) listItem.payload;
		pkData = (YesNoQuestionCard) cardData.cardDetail;

		bindViews();
		bindData();
		updateHeader();
	}

	private void updateHeader() {
		// Rows are reused across positions, so both branches are needed: only position 0 hides the
		// header.
		if (position == 0) {
			headerView.setVisibility(View.GONE);
		} else {
			headerView.setVisibility(View.VISIBLE);
		}
	}

	private void bindData() {
		if (listItem == null)
			return ;

		boolean clicked = UserSession.getInstance().isVisited(cardData.docId);
		setVoteTextColor(voteLabel, clicked);

		titleView.setText(pkData.description2);

		// hasVoted must be set before updateCountText, which looks at the stored count only when
		// it is true.
		hasVoted = AppDataStore.hasTopicVote(cardData.docId);
		updateCountText();
		voteLabel.setText(pkData.title);
		voteLabel.setTextSize(HipuApplication.getInstance().getFontSizeValue());
		percentView.setText(pkData.summary);
		percentView.setTextSize(HipuApplication.getInstance().getFontSizeValue() - 5f);
		yesButton.setText(pkData.yesActionName);
		noButton.setText(pkData.noActionName);

		if (hasVoted) {
			setResultButtonVisibility(true);
		} else {
			setResultButtonVisibility(false);
		}

		updateImage();
	}

	/**
	 * Choice 1 adds to the yes count and any other value to the no count; the text is refreshed,
	 * then choice and total are saved under the item's docId.
	 */
	private void recordVote(int total, int choice) {
		if (choice == 1) {
			pkData.yesCount++;
		} else {
			pkData.noCount++;
		}
		updateCountText();
		AppDataStore.saveTopicVote(cardData.docId, choice, total);
	}

	/**
	 * Shows the larger of the in-memory total and, once voted, the stored total. Yes 3 and no 2
	 * with a stored 7 shows 7; with a stored 4 it shows 5. The number is appended to the string
	 * resource.
	 */
	private void updateCountText() {
		int total = pkData.yesCount + pkData.noCount;
		if (hasVoted) {
			int newTotal = AppDataStore.getTopicVoteCount(cardData.docId);
			if (newTotal > total) {
				total = newTotal;
			}
		}

		String countStr = this.getResources().getString(R.string.module_newslist_thumb_count) + total;
		countView.setText(countStr);
	}

	/**
	 * These static helpers take the view as an argument, so other code can read its payload and
	 * switch its buttons.
	 */
	public static NewsItem2 getCardData(PKCardView card) {
		return card.cardData;
	}

	public static void applyResultVisibility(PKCardView card, boolean resultVisible) {
		card.setResultButtonVisibility(resultVisible);
	}

	/**
	 * Exactly one state is visible: true shows only the result button, false shows the arrow and
	 * both vote buttons.
	 */
	private void setResultButtonVisibility(boolean resultVisible) {
		if (resultVisible) {
			arrowView.setVisibility(View.GONE);
			yesButton.setVisibility(View.GONE);
			noButton.setVisibility(View.GONE);
			resultButton.setVisibility(View.VISIBLE);
		} else {
			arrowView.setVisibility(View.VISIBLE);
			yesButton.setVisibility(View.VISIBLE);
			noButton.setVisibility(View.VISIBLE);
			resultButton.setVisibility(View.GONE);
		}
	}


	protected void setVoteTextColor(TextView textView, boolean clicked) {
		if (clicked) {
			if (nightMode) {
				textView.setTextColor(getResources().getColor(R.color.module_newslist_item_visited_text_color_dm));
			} else {
				textView.setTextColor(getResources().getColor(R.color.module_newslist_item_visited_text_color));
			}
		} else {
			if (nightMode) {
				textView.setTextColor(getResources().getColor(R.color.module_newslist_item_normal_text_color_dm));
			} else {
				textView.setTextColor(getResources().getColor(R.color.module_newslist_item_normal_text_color));
			}
		}
	}

	private void updateImage() {
		if (!NetworkUtil.isImageEnabled()) {
			imageView.setVisibility(View.GONE);
			return;
		}

		// When isLoadContentWhenInit is false, the image view keeps whatever visibility it had
		// from its previous item.
		if (listView.isLoadContentWhenInit()) {
			if (!TextUtils.isEmpty(pkData.image)) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageUrl(pkData.image, 3, false);
			} else {
				imageView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.module_newslist_itemresult) {
			listView.openNewsItem(listItem, false);
			ActionTracker.trackAction(getContext(), "listVoteResult");
			return;
		}

		voteYes = false;

		if (v.getId() == R.id.module_newslist_item_yesbutton) {
			voteYes = true;
			ActionTracker.trackAction(getContext(), "listVoteYes");
		} else {
			ActionTracker.trackAction(getContext(), "listVoteNo");
		}

		// Without a network, only a toast is shown. Nothing is sent, counted, stored or switched to
		// the result state.
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showToastRes(R.string.module_newslist_toast_networkunavailable, false);
			return;
		}

		// Nothing here waits for the request's result, so the local count and stored vote change
		// whatever its outcome.
		YesNoQuestionRequest request = new YesNoQuestionRequest(null);
		request.setAnswer(cardData.docId, voteYes);
		request.tryStart();

		// The total before this vote; recordVote counts the vote.
		int yesNoTotal = pkData.yesCount + pkData.noCount;
		// Example: yes 3 and no 2 pass a total of 6 and choice 1, and yesCount becomes 4. hasVoted
		// is still false during that refresh, so the text shows the in-memory 6.
		recordVote(yesNoTotal + 1, voteYes ? 1 : 0);

		setResultButtonVisibility(true);
		hasVoted = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getContext());
		lbm.unregisterReceiver(receiver);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getContext());
		// Registering on attach and unregistering on detach keeps one registration per attach.
		IntentFilter filter = new IntentFilter("com.wellatro.topicpkcardView");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		lbm.registerReceiver(receiver, filter);
	}

	/**
	 * Created once per view with this view as its argument, so the same instance is registered and
	 * unregistered on each attach and detach.
	 */
	private BroadcastReceiver receiver = new PKCardReceiver(this);

}
