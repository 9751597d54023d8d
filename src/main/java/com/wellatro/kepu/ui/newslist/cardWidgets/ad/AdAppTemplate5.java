/*
 * An ad card with an image, title, optional subtitle, description and an action button whose taps
 * go to an AdAppDownloadClickListener. It adds its views to those of AdBaseCardView and fills them
 * from adData whenever the base refreshes its data.
 */
package com.wellatro.kepu.ui.newslist.cardWidgets.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;

import unnamed.AdAppDownloadClickListener;

public class AdAppTemplate5 extends AdBaseCardView {
	public AdAppTemplate5(Context context) {
		this(context, null);
	}

	public AdAppTemplate5(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AdAppTemplate5(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	YdNetworkImageView imageView;
	TextView titleView;
	TextView subtitleView;
	TextView actionView;
	TextView descView;
	TextView hiddenView;

	@Override
	protected void bindViews() {
		// The base sets viewsBound, so the flag is checked before delegating. On later calls the
		// method returns here without repeating the lookups below.
		if (viewsBound) {
			return;
		}
		super.bindViews();

		imageView = (YdNetworkImageView) findViewById(R.id.module_newslist_ad_image);
		titleView = (TextView) findViewById(R.id.module_newslist_ad_title);
		subtitleView = (TextView) findViewById(R.id.module_newslist_item_votepercentage);
		hiddenView = (TextView) findViewById(R.id.module_newslist_itemsource);
		// The source line is always hidden in this layout.
		hiddenView.setVisibility(View.GONE);
		descView = (TextView) findViewById(R.id.module_newslist_ad_description);
		actionView = (TextView) findViewById(R.id.module_newslist_ad_action);
		actionView.setOnClickListener(new AdAppDownloadClickListener(this));
	}

	@Override
	protected void bindData() {
		titleView.setText(adData.title);
		// An empty summary hides the subtitle. An empty actionDesc leaves the description's
		// previous text in place on a reused view.
		if (TextUtils.isEmpty(adData.summary)) {
			subtitleView.setVisibility(View.GONE);
		} else {
			subtitleView.setText(adData.summary);
			subtitleView.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(adData.actionDesc)) {
			descView.setText(adData.actionDesc);
		}
		loadImage(imageView, adData.image, 0);
	}
}
