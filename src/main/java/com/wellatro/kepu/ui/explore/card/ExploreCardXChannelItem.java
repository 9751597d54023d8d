/*
 * Shows one channel row in an explore card. setData stores the channel and fills the title, a type
 * icon and the count subtitle, then updateActionButton styles the right-hand button as subscribed
 * or not by checking the current user's channel list. Child views are looked up lazily, once, on
 * the first setData with a non-null channel, so the row's children must already be inflated by
 * then. The same click listener instance is attached to the whole row and, while the channel is
 * unsubscribed, to the action button.
 */
package com.wellatro.kepu.ui.explore.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.widgets.CenterIconTextView;

import unnamed.Channel2;
import unnamed.ChannelList;
import unnamed.ExploreCardXChannelItemCallback;
import unnamed.ExploreCardXChannelItemClickListener;
import unnamed.OperationResultCallback;
import unnamed.UserSession;

public class ExploreCardXChannelItem extends RelativeLayout {
	/**
	 * Holds the last value passed to setData, including null; updateActionButton reads it to
	 * choose the button state.
	 */
	public Channel2 itemData = null;
	boolean viewsInitialized = false;
	TextView titleView = null;
	ImageView iconView = null;
	TextView subtitleView = null;
	CenterIconTextView actionView = null;
	View.OnClickListener clickListener = new ExploreCardXChannelItemClickListener(this);
	public OperationResultCallback dataCallback = new ExploreCardXChannelItemCallback(this);

	public ExploreCardXChannelItem(Context context) {
		super(context);
	}

	public ExploreCardXChannelItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ExploreCardXChannelItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ExploreCardXChannelItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * The flag makes the lookups run only once; later calls reuse the cached views, so setData can
	 * be called again each time the row is rebound.
	 */
	private void initViews() {
		if (!viewsInitialized) {
			viewsInitialized = true;
			titleView = (TextView) findViewById(R.id.title_label);
			subtitleView = (TextView) findViewById(R.id.subtitle_label);
			actionView = (CenterIconTextView) findViewById(R.id.action_button);
			iconView = (ImageView) findViewById(R.id.icon);
		}
	}

	/**
	 * 设置数据
	 * @param channel
	 */
	public void setData(Channel2 channel) {
		// A null channel is stored but leaves the views untouched, so they keep whatever the
		// previous channel showed.
		itemData = channel;
		if (itemData != null) {
			// ui
			initViews();

			titleView.setText(itemData.name);

			// Only the "source" and "media" types get an icon; any other or null type hides it
			// with GONE so it takes no space.
			if (itemData.type != null && channel.type.equals("source")) {
				iconView.setImageResource(R.drawable.pic_channel_source);
				iconView.setVisibility(View.VISIBLE);
			} else if (channel.type != null && channel.type.equals("media")) {
				iconView.setImageResource(R.drawable.pic_channel_mp);
				iconView.setVisibility(View.VISIBLE);
			} else {
				iconView.setVisibility(View.GONE);
			}
			// An empty or null count clears the subtitle, so a rebound row doesn't keep the
			// previous channel's count.
			if (TextUtils.isEmpty(itemData.bookCount)) {
				subtitleView.setText("");
			} else {
				subtitleView.setText(itemData.bookCount);
			}

			// action
			updateActionButton();
			setClickable(true);

			setOnClickListener(clickListener);
		}
	}

	/**
	 * actionView is only set by initViews, so this needs an earlier setData call with a non-null
	 * channel.
	 */
	public void updateActionButton() {
		ChannelList ucd = UserSession.getInstance().getCurrentUserData();
		// With no channel or no user data the button is shown as subscribed, which also removes
		// its click listener.
		boolean subed = (itemData != null && ucd != null) ? ucd.containsSimilar(itemData) : true;
		if (subed) {
			actionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.imotion_card_list_right_subed, 0, 0, 0);
			actionView.setText(R.string.explore_card_subed);
			actionView.setTextColor(getResources().getColor(R.color.explore_card_list_right_text_subed));
			actionView.setBackgroundResource(R.drawable.imotion_card_list_right_button_bg_subed);
			actionView.setOnClickListener(null);
		} else {
			actionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.imotion_card_list_right_sub, 0, 0, 0);
			actionView.setText(R.string.explore_card_sub);
			// Only the unsubscribed state has a night-mode text color; the subscribed color is the
			// same in both modes.
			if (HipuApplication.getInstance().nightMode) {
				actionView.setTextColor(getResources().getColor(R.color.negative_green_text));
			} else {
				actionView.setTextColor(getResources().getColor(R.color.explore_card_list_right_text));
			}
			actionView.setBackgroundResource(R.drawable.imotion_card_list_right_button_bg);
			actionView.setOnClickListener(clickListener);
		}
	}
}
