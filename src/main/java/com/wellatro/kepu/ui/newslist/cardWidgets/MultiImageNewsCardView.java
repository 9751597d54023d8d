/*
 * Shows a news card with a row of three thumbnails below the shared layout of NewsBaseCardView. It
 * extends bindViews: the base lookups still run only once, but this image part runs on every
 * setItemData, so the thumbnails follow the current newsData.
 */
package com.wellatro.kepu.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;

import unnamed.NetworkUtil;

public class MultiImageNewsCardView extends NewsBaseCardView {

    View imageGroup;
    private YdNetworkImageView firstImage;
    private YdNetworkImageView secondImage;
    private YdNetworkImageView thirdImage;

    public MultiImageNewsCardView(Context context) {
        this(context, null);
    }

    public MultiImageNewsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public MultiImageNewsCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        this.firstImage = (YdNetworkImageView) findViewById(R.id.data_thumbnail_first);
        this.secondImage = (YdNetworkImageView) findViewById(R.id.data_thumbnail_second);
        this.thirdImage = (YdNetworkImageView) findViewById(R.id.data_thumbnail_third);
        this.imageGroup = findViewById(R.id.data_thumbnail_group);
        // The group appears only when a network is available and the item has at least three URLs.
        // With two URLs the whole group hides, and URLs after the third are ignored.
        if (NetworkUtil.isNetworkAvailable() && this.newsData.imageUrls != null && this.newsData.imageUrls.size() >= 3) {
            this.imageGroup.setVisibility(View.VISIBLE);
            // Each image loads with sample size 3. loadImage draws nothing unless the list's
            // isLoadContentWhenInit is true.
            loadImage(this.firstImage, this.newsData.imageUrls.get(0), 3, true);
            loadImage(this.secondImage, this.newsData.imageUrls.get(1), 3, true);
            loadImage(this.thirdImage, this.newsData.imageUrls.get(2), 3, true);
            return;
        }
        this.imageGroup.setVisibility(View.GONE);
    }
}
