/*
 * Shows the title row for a recommended-channel block. Its more area carries a refresh click
 * listener and is shown only for subscribed channels. setData sets up the child views once, then
 * updates the title, the more area's visibility and the stored channel on every call.
 */
package com.wellatro.kepu.ui.explore.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatro.kepu.R;

import unnamed.ExploreCardRecChnHeaderRefreshListener;
import unnamed.ExploreFragment;

public class ExploreCardRecChnHeader extends RelativeLayout {

    public ExploreCardRecChnHeader(Context context) {
        super(context);
    }

    public ExploreCardRecChnHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public ExploreCardRecChnHeader(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public ExploreCardRecChnHeader(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Guards initViews so the lookups and the listener wiring happen once per view.
     */
    boolean initialized = false;
    TextView titleView = null;
    View moreView = null;
    public ImageView moreIcon = null;
    public ExploreFragment channel = null;

    View.OnClickListener clickListener = new ExploreCardRecChnHeaderRefreshListener(this);

    private void initViews() {
        if (!initialized) {
            initialized = true;
            titleView = (TextView) findViewById(R.id.category_title);
            moreView = findViewById(R.id.card_rec_chn_header_more_layout);
            // The icon is looked up inside the more layout, not across the whole header.
            moreIcon = (ImageView) moreView.findViewById(R.id.card_rec_chn_header_more_icon);
            moreView.setOnClickListener(clickListener);
        }
    }

    public void setData(ExploreFragment channel, String channelTitle, boolean isSubscribe) {
        initViews();
        titleView.setText(channelTitle);
        // Hidden when not subscribed, shown otherwise, so a reused header follows each call.
        moreView.setVisibility(isSubscribe ? View.VISIBLE : View.GONE);
        // Stored even when null, and replaced on each call.
        this.channel = channel;
    }
}
