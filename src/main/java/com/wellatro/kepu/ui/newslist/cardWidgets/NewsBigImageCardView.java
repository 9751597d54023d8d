/*
 * Shows a news card with one large image below the shared layout of NewsBaseCardView. Its
 * bindViews extension finds the image view and, on every bind, either loads the item's image at
 * sample size 1 or hides the view.
 */
package com.wellatro.kepu.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;

import unnamed.NetworkUtil;

public class NewsBigImageCardView extends NewsBaseCardView {

    private static final String TAG = NewsBigImageCardView.class.getSimpleName();

    private YdNetworkImageView bigImage;

    public NewsBigImageCardView(Context context) {
        this(context, null);
    }

    public NewsBigImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.bigImage = null;
    }

    @TargetApi(11)
    public NewsBigImageCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.bigImage = null;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        this.bigImage = (YdNetworkImageView) findViewById(R.id.data_big_thumbnail);
        // The image hides when the item has no image URL or no network is available.
        if (!TextUtils.isEmpty(this.newsData.image) && NetworkUtil.isNetworkAvailable()) {
            this.bigImage.setVisibility(View.VISIBLE);
            loadImage(this.bigImage, this.newsData.image, 1, false);
            return;
        }
        this.bigImage.setVisibility(View.GONE);
    }
}
