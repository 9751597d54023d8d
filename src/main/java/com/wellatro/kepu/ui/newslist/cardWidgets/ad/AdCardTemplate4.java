/*
 * Ad card layout that shows a title, an optional source tag, an optional action label and one
 * network image. bindViews looks up the child views once, guarded by the viewsBound flag, and
 * creates a download click listener for the card. bindData then fills the views from adData,
 * hiding each text view whose value is empty, and ends by loading the image through initDisplay.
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

import unnamed.AdCardDownloadClickListener;
import unnamed.Logger2;

public class AdCardTemplate4 extends AdBaseCardView {
	private static final String TAG = AdCardTemplate4.class.getSimpleName();

	protected TextView titleView;
	protected TextView tagView;
	protected YdNetworkImageView imageView;

	protected TextView actionView;
	protected OnClickListener clickListener;

	public AdCardTemplate4(Context context) {
		this(context, null);
	}

	public AdCardTemplate4(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AdCardTemplate4(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void bindViews() {
		// Returns early when viewsBound is already set, so repeated calls neither look up the
		// views again nor create a second listener.
		if (viewsBound) {
			return;
		}
		super.bindViews();

		titleView = (TextView) findViewById(R.id.item_title);

		tagView = (TextView) findViewById(R.id.item_tag);
		imageView = (YdNetworkImageView) findViewById(R.id.item_image);

		actionView = (TextView) findViewById(R.id.item_action);

		clickListener = new AdCardDownloadClickListener(this);
	}

	@Override
	protected void bindData() {
		// Nothing is bound until both the list item and its ad data are present; in that case the
		// views keep whatever they showed before.
		if (listItem == null || adData == null) {
			return;
		}

		if (titleView != null) {
			titleView.setText(adData.title);

			if (TextUtils.isEmpty(adData.title)) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setVisibility(View.VISIBLE);
			}
		}

		// Set tag.
		if (!TextUtils.isEmpty(adData.source) && !TextUtils.equals(adData.source, "\u63a8\u5e7f")) {
			// The tag is shown only for a non-empty source that differs from the literal compared
			// above; any other source hides it.
			tagView.setText(adData.source);
			tagView.setVisibility(View.VISIBLE);
		} else {
			tagView.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(adData.actionName)) {
			actionView.setVisibility(View.GONE);
		} else {
			actionView.setVisibility(View.VISIBLE);
			actionView.setText(adData.actionName);

			getDrawableId(adData.actionIcon);
		}

		initDisplay();
	}

	public void initDisplay() {
		loadImage(imageView, adData.image, 0);
	}

	/**
	 * Resolves an icon name to a drawable resource id by reflection on the generated R.drawable
	 * class. A name ending in .png is lowercased and stripped first, so "Download.png" becomes
	 * "download". A name without that suffix is used unchanged. A null name or an unknown field is
	 * caught, logged, and gives -1.
	 */
	private int getDrawableId(String iconName) {
		int iId = -1;
		try {
			if (iconName.endsWith(".png")) {
				iconName = iconName.toLowerCase().replace(".png", "");
			}
			iId = R.drawable.class.getField(iconName).getInt(null);
		} catch (Exception e) {
			Logger2.log(TAG, "Cannot get drawable title:" + iconName);
		}

		return iId;
	}
}
