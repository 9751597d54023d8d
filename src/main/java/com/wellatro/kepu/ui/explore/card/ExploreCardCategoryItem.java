/*
 * Shows one explore category as a tile. setData takes the title from the tag info's type and loads
 * an icon from its action URL into a network image view, with a placeholder drawable picked by the
 * app's night mode. Child views are looked up on the first non-null setData, and the click
 * listener is attached at that point too.
 */
package com.wellatro.kepu.ui.explore.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;

import unnamed.CategoryClickListener;
import unnamed.ExploreTagInfo;

public class ExploreCardCategoryItem extends RelativeLayout {

    public ExploreCardCategoryItem(Context context) {
        super(context);
    }

    public ExploreCardCategoryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public ExploreCardCategoryItem(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public ExploreCardCategoryItem(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ExploreTagInfo categoryData = null;
    boolean initialized = false;
    YdNetworkImageView image = null;
    TextView titleView = null;

    View.OnClickListener clickListener = new CategoryClickListener(this);

    /**
     * The lookups run once, so the layout's children must already be inflated when setData is
     * first called.
     */
    private void initViews() {
        if (!initialized) {
            initialized = true;
            titleView = (TextView)findViewById(R.id.category_title);
            image = (YdNetworkImageView)findViewById(R.id.icon_image);
        }
    }

    public void setData(ExploreTagInfo data) {
        categoryData = data;
        if (null == categoryData) {
            return;
        }

        initViews();

        titleView.setText(categoryData.type);

        if (HipuApplication.getInstance().nightMode){
            image.setDefaultImageResId(R.drawable.category_default_image_night);
        }else{
            image.setDefaultImageResId(R.drawable.category_default_image);
        }
        image.setImageUrl(categoryData.action, 4, true);

        // A null setData returns before this line, so a tile that never got data has no click
        // listener.
        setOnClickListener(clickListener);
    }
}
