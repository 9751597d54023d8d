/*
 * Shows a news card with a small thumbnail beside the shared text layout of NewsBaseCardView.
 * bindViews looks up the thumbnail and its container and, on every bind, loads the image or hides
 * the container. bindData then shows the timestamp only when the item has no image URL.
 */
package com.wellatro.kepu.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;

import unnamed.NetworkUtil;

public class NewsSmallImageCardView extends NewsBaseCardView {
    ImageView thumbnailIcon = null;
    View imageContainer = null;
    private YdNetworkImageView thumbnailImage;

    public NewsSmallImageCardView(Context context) {
        this(context, null);
    }

    public NewsSmallImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.thumbnailImage = null;
    }

    @TargetApi(11)
    public NewsSmallImageCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.thumbnailImage = null;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        this.thumbnailImage = (YdNetworkImageView) findViewById(R.id.data_thumbnail);
        // This uses the same id as the base class's videoIcon, so both fields point to one view.
        this.thumbnailIcon = (ImageView) findViewById(R.id.thumbnail_play_icon);
        this.imageContainer = findViewById(R.id.small_image_container);
        if (!TextUtils.isEmpty(this.newsData.image) && NetworkUtil.isNetworkAvailable()) {
            this.imageContainer.setVisibility(View.VISIBLE);
            // The image loads with sample size 3, and only if the list's isLoadContentWhenInit is
            // true.
            loadImage(this.thumbnailImage, this.newsData.image, 3, false);
            return;
        }
        this.imageContainer.setVisibility(View.GONE);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // This checks only whether the URL is empty, not network state. It runs after the base
        // bindData, so it decides the time view's final visibility.
        if (TextUtils.isEmpty(this.newsData.image)) {
            this.timeView.setVisibility(View.VISIBLE);
        } else {
            this.timeView.setVisibility(View.GONE);
        }
    }
}
