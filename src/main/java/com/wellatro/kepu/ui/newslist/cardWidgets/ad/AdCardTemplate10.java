/*
 * Extends the app ad card with a thumbnail that shows the ad's second image URL. The parent binds
 * and fills its views first, then this class adds the thumbnail.
 */
package com.wellatro.kepu.ui.newslist.cardWidgets.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;

public class AdCardTemplate10 extends AdAppTemplate5 {
	private static final String TAG = AdCardTemplate10.class.getSimpleName();

	public AdCardTemplate10(Context context) {
		super(context);
	}

	public AdCardTemplate10(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdCardTemplate10(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void bindViews() {
		if (viewsBound) {
			return;
		}
		super.bindViews();
		thumbView = (YdNetworkImageView) findViewById(R.id.page_media_detail_list_item_thumbnail);
	}

	@Override
	protected void bindData() {
		super.bindData();

		// Only the second URL is used. With no array, or fewer than two entries, the thumbnail is
		// left as it was; an empty URL hides it.
		if (adData.imageUrls != null && adData.imageUrls.length > 1) {
			String url = adData.imageUrls[1];
			if (TextUtils.isEmpty(url)) {
				thumbView.setVisibility(View.GONE);
			} else {
				thumbView.setVisibility(View.VISIBLE);
				loadImage(thumbView, url, 0);
			}
		}
	}

	private YdNetworkImageView thumbView;
}
