/*
 * An ad card that shows the ad's summary, its title in the source line and its action description.
 * It adds a download click listener on the action view when the layout has one. Views are bound
 * once on top of AdBaseCardView's views.
 */
package com.wellatro.kepu.ui.newslist.cardWidgets.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.wellatro.kepu.R;

import unnamed.AdCardBasedDownloadClickListener;

public class AdCardBasedTemplate extends AdBaseCardView {
	public AdCardBasedTemplate(Context context) {
		this(context, null);
	}

	public AdCardBasedTemplate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AdCardBasedTemplate(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	TextView titleView;
	TextView moreView;
	TextView descView;
	TextView sourceView;

	@Override
	protected void bindViews() {
		if (viewsBound) {
			return;
		}
		super.bindViews();

		titleView = (TextView) findViewById(R.id.module_newslist_item_votepercentage);
		sourceView = (TextView) findViewById(R.id.module_newslist_itemsource);
		descView = (TextView) findViewById(R.id.module_newslist_ad_description);
		moreView = (TextView) findViewById(R.id.module_newslist_ad_action);
		// Not every layout has the action view, so the listener is attached only when it is found.
		if (moreView != null) {
			moreView.setOnClickListener(new AdCardBasedDownloadClickListener(this));
		}
	}

	@Override
	protected void bindData() {
		titleView.setText(adData.summary);
		// The summary is always set, but an empty title or actionDesc leaves that view's earlier
		// text in place.
		if (!TextUtils.isEmpty(adData.title)) {
			sourceView.setText(adData.title);
		}
		if (!TextUtils.isEmpty(adData.actionDesc)) {
			descView.setText(adData.actionDesc);
		}
	}
}
