/*
 * Shows a card that describes a test in the news list, and opens the item when tapped. setItemData
 * caches the list item and its TestingCard detail, binds the child views once, then fills in the
 * description, the count of times done, the title, the summary, an optional action label and an
 * image. The card and its action label share one click handler, which opens the item through the
 * list view and logs the action.
 */
package com.wellatro.kepu.ui.newslist.cardWidgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;
import com.wellatro.kepu.ui.newslist.NewsListView;

import unnamed.ActionTracker;
import unnamed.CardItem;
import unnamed.NetworkUtil;
import unnamed.NewsItem2;
import unnamed.TestingCard;
import unnamed.UserSession;

public class TestingCardView extends RelativeLayout implements View.OnClickListener {

	private NewsListView listView = null;
	private CardItem listItem = null;
	private NewsItem2 cardData = null;
	private TestingCard testingData = null;

	protected boolean nightMode = false;

	private TextView titleView = null;
	private TextView countView = null;
	private YdNetworkImageView imageView = null;
	private TextView voteLabel = null;
	private TextView percentView = null;

	private TextView actionView = null;

	/**
	 * Set on the first bindViews call, so lookups, font sizes and listeners are applied once per
	 * view.
	 */
	public boolean viewsBound = false;

	private void initNightMode() {
		nightMode = HipuApplication.getInstance().nightMode;
	}

	public TestingCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initNightMode();
	}

	public TestingCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initNightMode();
	}

	public TestingCardView(Context context) {
		this(context, null);
	}

	private void bindViews() {
		if (!viewsBound) {
			viewsBound = true;
			titleView = (TextView)findViewById(R.id.module_newslist_item_title);
			countView = (TextView)findViewById(R.id.module_newslist_thumbnail_count);
			imageView = (YdNetworkImageView) findViewById(R.id.module_newslist_item_image);
			voteLabel = (TextView)findViewById(R.id.module_newslist_item_votelabel);
			// Font sizes are set only here, at first binding, so a rebind to another item keeps
			// the sizes already set on this view.
			voteLabel.setTextSize(HipuApplication.getInstance().getFontSizeValue());

			percentView = (TextView)findViewById(R.id.module_newslist_item_votepercentage);
			percentView.setTextSize(HipuApplication.getInstance().getFontSizeValue() - 5f);

			actionView = (TextView)findViewById(R.id.module_newslist_itemresult);
			actionView.setOnClickListener(this);
			// The whole card and the action label share this listener, and onClick treats both
			// taps the same way.
			setOnClickListener(this);
		}
	}

	/**
	 * Fields are assigned before bindViews and bindData because both read them.
	 */
	public void setItemData(NewsListView theListView, CardItem theListItem) {
		this.listView = theListView;
		listItem = theListItem;
		cardData = (NewsItem2) listItem.payload;
		testingData = (TestingCard) cardData.cardDetail;

		bindViews();
		bindData();
	}

	private void bindData() {
		if (listItem == null)
			return ;

		// A visited item colors the vote label with the visited color for the current night mode.
		boolean clicked = UserSession.getInstance().isVisited(cardData.docId);
		setVoteTextColor(voteLabel, clicked);

		titleView.setText(testingData.description);
		titleView.setVisibility(View.VISIBLE);
		if (nightMode) {
			titleView.setTextColor(getResources().getColor(R.color.module_newslist_item_digest_text_color_dm));
		} else {
			titleView.setTextColor(getResources().getColor(R.color.module_newslist_item_digest_text_color));
		}

		// The count line is the string resource with testingData.done appended.
		String countStr = this.getResources().getString(R.string.module_newslist_thumb_count) + testingData.done;
		countView.setText(countStr);
		voteLabel.setText(testingData.title);
		percentView.setText(testingData.summary);

		// An empty action name hides the label, so a reused view does not keep the previous item's
		// action.
		if (TextUtils.isEmpty(testingData.actionName)) {
			actionView.setVisibility(View.GONE);
		} else {
			actionView.setText(testingData.actionName);
			actionView.setVisibility(View.VISIBLE);
		}

		loadImage();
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

	/**
	 * The image view is hidden when images are disabled or the URL is empty. URLs starting with
	 * "http:" pass true as the third argument and all others pass false.
	 */
	private void loadImage() {
		if (!NetworkUtil.isImageEnabled()) {
			imageView.setVisibility(View.GONE);
			return;
		}

		if (!TextUtils.isEmpty(testingData.image)) {
			imageView.setVisibility(View.VISIBLE);
			if (testingData.image.startsWith("http:")) {
				imageView.setImageUrl(testingData.image, 3, true);
			} else {
				imageView.setImageUrl(testingData.image, 3, false);
			}
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		listView.openNewsItem(listItem, false);
		ActionTracker.trackAction(getContext(), "viewTestingCard");
		return;
	}

}
