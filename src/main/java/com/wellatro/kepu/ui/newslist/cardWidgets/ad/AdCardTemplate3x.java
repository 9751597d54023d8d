/*
 * An ad card with a row of three pictures under the text fields of AdCardBasedTemplate. When the
 * views are first bound, all three pictures get the same height, derived from the screen width.
 * Each refresh then loads up to three of the ad's image URLs.
 */
package com.wellatro.kepu.ui.newslist.cardWidgets.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;

public class AdCardTemplate3x extends AdCardBasedTemplate {
	public AdCardTemplate3x(Context context) {
		super(context);
	}

	public AdCardTemplate3x(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdCardTemplate3x(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	YdNetworkImageView[] imageViews;

	@Override
	protected void bindViews() {
		if (viewsBound) {
			return;
		}
		super.bindViews();

		imageViews = new YdNetworkImageView[3];
		imageViews[0] = (YdNetworkImageView) findViewById(R.id.page_media_detail_list_item_leftpic);
		imageViews[1] = (YdNetworkImageView) findViewById(R.id.page_media_detail_list_item_middlepic);
		imageViews[2] = (YdNetworkImageView) findViewById(R.id.page_media_detail_list_item_rightpic);

		View leftPicContainer = (View) imageViews[0].getParent();
		ViewGroup.LayoutParams layoutParams = leftPicContainer.getLayoutParams();
		leftPicContainer.measure(layoutParams.width, layoutParams.height);

		float leftMargin = this.getResources().getDimension(R.dimen.page_media_detail_list_item_padding);
		float rightMargin = this.getResources().getDimension(R.dimen.page_media_detail_list_item_padding_left);
		float padding = this.getResources().getDimension(R.dimen.page_media_detail_list_item_padding_small);
		// The inner width is the screen width minus both side paddings and two gaps. With 1080
		// minus 30, 30 and twice 10, that gives 1000, and 1000 × 219 / 909 truncates to a height
		// of 240.
		float width = HipuApplication.getInstance().screenWidth - leftMargin - rightMargin - 2 * padding;
		int height = (int) (width * 219f / 909f);
		for (YdNetworkImageView imageView : imageViews) {
			setViewHeight(imageView, height);
		}
	}

	/**
	 * Casts to LinearLayout.LayoutParams, so each picture's parent must be a LinearLayout.
	 */
	private void setViewHeight(View view, int height) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		layoutParams.height = height;
		view.setLayoutParams(layoutParams);
	}

	@Override
	protected void bindData() {
		super.bindData();

		if (adData.imageUrls != null) {
			// URL i goes to picture i, for at most three pictures. Empty entries, or a null array,
			// leave those pictures as they were.
			for (int i = 0; i < adData.imageUrls.length && i < imageViews.length; ++i) {
				String imageUrl = adData.imageUrls[i];
				if (!TextUtils.isEmpty(imageUrl)) {
					loadImage(imageViews[i], imageUrl, 0);
				}
			}
		}
	}
}
