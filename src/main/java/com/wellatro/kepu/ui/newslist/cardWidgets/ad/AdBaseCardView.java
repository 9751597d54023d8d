/*
 * Base for ad cards in the news list. setItemData extracts the AdvertisementCard from the item,
 * has subclasses bind their views once and fill their data, then shows or hides the header and
 * bottom bar. A more button opens a small popup whose remove entry animates the card out of the
 * list. The open popup is tracked through AdPopupManager and closed on detach. Subclasses load
 * images through the shared loadImage helper.
 */
package com.wellatro.kepu.ui.newslist.cardWidgets.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;
import com.wellatro.kepu.ui.newslist.NewsListView;

import unnamed.AdPopupManager;
import unnamed.AdvertisementCard;
import unnamed.CardItem;
import unnamed.NewsItem2;
import unnamed.ToastUtil;

public abstract class AdBaseCardView extends LinearLayout implements View.OnClickListener {
	public AdBaseCardView(Context context) {
		this(context, null);
	}

	View contentView;
	View bottomView;
	protected View moreButton = null;

	protected CardItem listItem = null;
	public AdvertisementCard adData = null;
	protected int position = 0;
	protected boolean isFirstInSection = false;

	protected boolean nightMode = false;
	protected DisplayMetrics displayMetrics = null;
	/**
	 * Stays at 2 in edit mode; otherwise it holds the display's scaledDensity and sizes and
	 * offsets the popup.
	 */
	protected float density = 2f;

	protected String tagText = null;

	int lastPosition = -1;
	NewsListView listView = null;

	protected boolean viewsBound = false;

	private void initDisplaySettings() {
		// Layout previews skip the application lookups and keep the defaults.
		if (isInEditMode()) {
			return;
		}

		nightMode = HipuApplication.getInstance().nightMode;
		displayMetrics = HipuApplication.getInstance().getDisplayMetrics();
		density = displayMetrics.scaledDensity;
	}

	public AdBaseCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDisplaySettings();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected AdBaseCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDisplaySettings();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		dismissPopup();
	}

	public void setItemData(NewsListView theListView, int position,
			CardItem theListItem, boolean hasTitle, boolean first) {
		this.listView = theListView;
		this.position = position;
		this.listItem = theListItem;
		if (listItem != null) {
			adData = (AdvertisementCard) ((NewsItem2) listItem.payload).cardDetail;
		}
		this.isFirstInSection = first;

		bindViews();
		refreshData();

		// With hasTitle the header shows on every row except position 0 and the bottom bar is
		// hidden; without it the header is hidden and the bottom bar is shown.
		if (hasTitle) {
			if (this.position == 0) {
				contentView.setVisibility(View.GONE);
			} else {
				contentView.setVisibility(View.VISIBLE);
			}
			bottomView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.GONE);
			bottomView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Subclasses check viewsBound before calling this, because it is set here; their own lookups
	 * then run after the shared ones.
	 */
	protected void bindViews() {
		if (viewsBound) {
			return;
		}
		viewsBound = true;

		contentView = this.findViewById(R.id.module_newslist_header_panel);
		bottomView = this.findViewById(R.id.moduledefault_newslist_list_item_bottom);

		moreButton = findViewById(R.id.module_newslist_itemdislike);
		moreButton.setOnClickListener(this);
	}

	protected void refreshData() {
		if (listItem != null) {
			bindData();
		}
	}

	protected abstract void bindData();

	/**
	 * A tap on the more button opens the popup, the popup's remove entry drops the card, and any
	 * other tap closes the popup.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.module_newslist_itemdislike) {
			showPopup();
			return;
		} else if (id == R.id.removeThisItem) {
			dislikeCard();
			return;
		} else {
			dismissPopup();
		}
	}

	// 不喜欢这个Card，立即去掉得了
	private void dislikeCard() {
		dismissPopup();

		ToastUtil.showToastRes(R.string.module_newslist_dislike_removetip, true);

		ListView listViewObj = listView.getRefreshableView();
		int firstVisiblePosition = listViewObj.getFirstVisiblePosition();
		// The child index is offset from the first visible row and adjusted for header rows.
		// Position 5 with first visible 3 gives child 3, or child 4 when there is more than one
		// header.
		View view = listViewObj.getChildAt(position - firstVisiblePosition + 1);
		int headerCount = listView.getRefreshableView().getHeaderViewsCount();
		if (headerCount > 1) {
			view = listViewObj.getChildAt(position - firstVisiblePosition + 2);
		}
		listView.animateRemoveView(view, position);
	}

	PopupWindow popupWindow = null;
	private void showPopup() {
		// Returns while a popup is already showing, so repeated taps don't open a second window.
		if (popupWindow != null && popupWindow.isShowing()) {
			return;
		}

		View view;

		if (nightMode) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.question_item_popup_dm, null);
		} else {
			view = LayoutInflater.from(getContext()).inflate(R.layout.question_item_popup, null);
		}
		if (view == null) {
			return;
		}
		view.findViewById(R.id.removeThisItem).setOnClickListener(this);

		// With density 3 the popup is 300 by 99 pixels and is shifted 225 left and 132 up from its
		// drop-down spot below the more button.
		int width = (int) (100 * density);
		int height = (int) (33 * density);
		popupWindow = new PopupWindow(view, width, height);

		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(R.style.ListMenuPopupAnimation);
		popupWindow.showAsDropDown(moreButton,
				(int) (-75 * density), (int) (-44 * density));

		AdPopupManager.setActivePopup(popupWindow);
	}

	private void dismissPopup() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			popupWindow = null;

			AdPopupManager.setActivePopup(null);
		}
	}

	protected void loadImage(YdNetworkImageView imageView, String imageUrl,
			int imageType) {
		// Nothing happens unless the list allows loading at init, and then the view keeps its
		// earlier visibility. The last argument is always true here.
		if (listView.isLoadContentWhenInit()) {
			if (!TextUtils.isEmpty(imageUrl)) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageUrl(imageUrl, imageType, true);
			} else {
				imageView.setVisibility(View.GONE);
			}
		}
	}
}
