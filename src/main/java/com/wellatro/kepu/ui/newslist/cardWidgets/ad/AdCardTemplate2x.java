/*
 * An ad card with one wide image under the text fields of AdCardBasedTemplate. The image height is
 * fixed when the views are first bound, and the image is loaded or hidden on each data refresh.
 */
package com.wellatro.kepu.ui.newslist.cardWidgets.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;

public class AdCardTemplate2x extends AdCardBasedTemplate {
	public AdCardTemplate2x(Context context) {
		super(context);
	}

	public AdCardTemplate2x(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdCardTemplate2x(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	YdNetworkImageView imageView;

	@Override
	protected void bindViews() {
		if (viewsBound) {
			return;
		}
		super.bindViews();

		imageView = (YdNetworkImageView) findViewById(R.id.page_media_detail_list_item_thumbnail);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		imageView.measure(layoutParams.width, layoutParams.height);
		float rightMargin = this.getResources().getDimension(R.dimen.page_media_detail_list_item_padding);
		float leftMargin = this.getResources().getDimension(R.dimen.page_media_detail_list_item_padding);
		float width = HipuApplication.getInstance().screenWidth - rightMargin - leftMargin;
		// The height is half the inner width. A screen 1080 wide minus two 30-pixel paddings gives
		// 1020, so the height is 510. It is set only once, when views are bound.
		layoutParams.height = (int) (width * 500f / 1000f);
		imageView.setLayoutParams(layoutParams);
	}

	@Override
	protected void bindData() {
		super.bindData();

		// An empty image URL hides the view, so a reused card does not show the previous ad's
		// picture.
		if (TextUtils.isEmpty(adData.image)) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			loadImage(imageView, adData.image, 0);
		}
	}

}
