/*
 * Shows a BaikeCard in the news list: a title, an image and a summary, plus a row of three or four
 * link labels when the card has at least three links. setItemData takes the card from the CardItem
 * payload, finds the child views once and then binds them. Each clickable view gets its target URL
 * as its tag and shares one BaikeTagClickListener. Attaching the view to a window records a
 * tracking action.
 */
package com.wellatro.kepu.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;
import com.wellatro.kepu.ui.newslist.NewsListView;

import unnamed.ActionTracker;
import unnamed.BaikeCard;
import unnamed.BaikeTagClickListener;
import unnamed.CardItem;
import unnamed.NewsItem2;

public class BaikeCardView extends LinearLayout {

    private TextView titleView;
    private YdNetworkImageView imageView;
    private TextView subtitleView;
    private View itemsContainer;
    private TextView firstItemView;
    private TextView secondItemView;
    private TextView thirdItemView;
    private TextView fourthItemView;
    private View fourthItemDivider;
    private View footerDivider;

    CardItem item = null;
    private NewsItem2 newsItem = null;
    private BaikeCard baikeData = null;
    private boolean isFirstItem = false;
    protected boolean initialized = false;

    /**
     * One listener for every clickable child. The URL each view should open is placed in its tag
     * before this listener is attached.
     */
    View.OnClickListener clickListener = new BaikeTagClickListener(this);

    public BaikeCardView(Context context) {
        this(context, null);
    }

    public BaikeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BaikeCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * item.payload must be a NewsItem2 whose cardDetail is a BaikeCard, otherwise the casts throw
     * ClassCastException.
     */
    public void setItemData(NewsListView listView, CardItem item) {
        this.item = item;
        newsItem = (NewsItem2) item.payload;
        baikeData = (BaikeCard) newsItem.cardDetail;
        // A card in column 0 hides its footer divider in bindData.
        isFirstItem = item.column == 0;

        initViews();
        bindData();
    }

    private void initViews() {
        // Runs the lookups only once, because the same view is rebound to new items.
        if (!initialized) {
            initialized = true;
            titleView = (TextView) findViewById(R.id.baike_title);
            imageView = (YdNetworkImageView) findViewById(R.id.baike_image);
            subtitleView = (TextView) findViewById(R.id.detail);
            itemsContainer = findViewById(R.id.container_item_wrapper);
            firstItemView = (TextView) findViewById(R.id.first_item);
            secondItemView = (TextView) findViewById(R.id.second_item);
            thirdItemView = (TextView) findViewById(R.id.third_item);
            fourthItemView = (TextView) findViewById(R.id.fourth_item);
            fourthItemDivider = findViewById(R.id.fourth_div);
            footerDivider = findViewById(R.id.footer);
        }
    }

    private void bindData() {

        if (isFirstItem) {
            footerDivider.setVisibility(GONE);
        } else {
            footerDivider.setVisibility(VISIBLE);
        }

        titleView.setText(baikeData.title);

        imageView.setImageUrl(baikeData.image, 4, true);
        imageView.setTag(baikeData.url);
        imageView.setOnClickListener(clickListener);

        subtitleView.setText(baikeData.summary);
        subtitleView.setTag(baikeData.url);
        subtitleView.setOnClickListener(clickListener);

        // A null list or fewer than three links hides the whole link row. For example, two links
        // show no labels at all.
        if (baikeData.links == null || baikeData.links.size() < 3) {
            itemsContainer.setVisibility(GONE);
            return;
        }

        itemsContainer.setVisibility(VISIBLE);
        firstItemView.setText(baikeData.links.get(0).getName());
        firstItemView.setTag(baikeData.links.get(0).getUrl());
        firstItemView.setOnClickListener(clickListener);

        secondItemView.setText(baikeData.links.get(1).getName());
        secondItemView.setTag(baikeData.links.get(1).getUrl());
        secondItemView.setOnClickListener(clickListener);

        thirdItemView.setText(baikeData.links.get(2).getName());
        thirdItemView.setTag(baikeData.links.get(2).getUrl());
        thirdItemView.setOnClickListener(clickListener);

        // With four or more links the fourth label is shown; any links beyond the fourth are
        // ignored.
        if (baikeData.links.size() == 3) {
            fourthItemView.setVisibility(GONE);
            fourthItemDivider.setVisibility(GONE);
        } else {
            fourthItemView.setVisibility(VISIBLE);
            fourthItemDivider.setVisibility(VISIBLE);
            fourthItemView.setText(baikeData.links.get(3).getName());
            fourthItemView.setTag(baikeData.links.get(3).getUrl());
            fourthItemView.setOnClickListener(clickListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        ActionTracker.trackSimpleAction("baikeAttached");
        super.onAttachedToWindow();
    }
}
