/*
 * Adds a thumbnail view to AdCardTemplate4's views. The main ad image is loaded into it only when
 * initDisplay is called.
 */
package com.wellatro.kepu.ui.newslist.cardWidgets.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;

public class AdCardTemplate3 extends AdCardTemplate4 {
	private static final String TAG = AdCardTemplate3.class.getSimpleName();

	public AdCardTemplate3(Context context) {
		this(context, null);
	}

	public AdCardTemplate3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AdCardTemplate3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private YdNetworkImageView imageView2;

	@Override
	protected void bindViews() {
		if (viewsBound) {
			return;
		}

		super.bindViews();

		imageView2 = (YdNetworkImageView) findViewById(R.id.page_media_detail_list_item_thumbnail);
	}

	@Override
	protected void bindData() {
		super.bindData();
	}

	/**
	 * Reads adData and listView and needs imageView2 to be bound, so it works only after
	 * setItemData.
	 */
	public void initDisplay() {
		loadImage(imageView2, adData.image, 0);
	}
}
