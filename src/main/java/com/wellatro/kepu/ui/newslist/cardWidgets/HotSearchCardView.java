/*
 * Shows a hot-search card with up to six keywords laid out in three rows of two, a title and an
 * optional more button. setItemData pulls the SearchListCard from the CardItem payload, initViews
 * finds the six keyword and rank-icon slots once, and bindData fills them in list order. Clicks on
 * the rank icons and the more button go to one HotSearchClickListener, and each rank icon carries
 * its BookInfo as a tag.
 */
package com.wellatro.kepu.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;
import com.wellatro.kepu.ui.newslist.NewsListView;

import java.util.LinkedList;

import unnamed.BookInfo;
import unnamed.CardItem;
import unnamed.HotSearchClickListener;
import unnamed.NewsItem2;
import unnamed.SearchListCard;

/**
 * 热搜cards.
 */
public class HotSearchCardView extends LinearLayout {

    // get passed basic info
    private YdNetworkImageView imageView = null;
    boolean nightMode = false;
    CardItem item = null;
    private NewsItem2 newsItem = null;
    public SearchListCard hotSearchData = null;
    NewsListView listView = null;

    // ui fields
    TextView titleView = null;
    /**
     * Slot i sits in row i/2, in position i%2. For example, slot 3 is keyword2 of layout2.
     */
    TextView[] keywordViews = new TextView[6];
    View[] rankIcons = new View[6];
    TextView moreButton = null;
    View moreContainer = null;

    // init basic infos
    boolean initialized = false;

    View.OnClickListener clickListener = new HotSearchClickListener(this);


    public HotSearchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HotSearchCardView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        nightMode = HipuApplication.getInstance().nightMode;
    }

    public HotSearchCardView(Context context) {
        this(context, null);
    }


    public void setItemData(NewsListView listView, CardItem item) {
        this.listView = listView;
        this.item = item;
        // item.payload must be a NewsItem2 whose cardDetail is a SearchListCard.
        newsItem = (NewsItem2) item.payload;
        hotSearchData = (SearchListCard) newsItem.cardDetail;

        initViews();
        bindData();
    }

    protected void initViews() {
        if (!initialized) {
            initialized = true;

            titleView = (TextView) findViewById(R.id.hot_search_title);

            View row = findViewById(R.id.layout1);
            keywordViews[0] = (TextView) row.findViewById(R.id.keyword1);
            keywordViews[1] = (TextView) row.findViewById(R.id.keyword2);
            rankIcons[0] = row.findViewById(R.id.rank_icon_1);
            rankIcons[1] = row.findViewById(R.id.rank_icon_2);

            row = findViewById(R.id.layout2);
            keywordViews[2] = (TextView) row.findViewById(R.id.keyword1);
            keywordViews[3] = (TextView) row.findViewById(R.id.keyword2);
            rankIcons[2] = row.findViewById(R.id.rank_icon_1);
            rankIcons[3] = row.findViewById(R.id.rank_icon_2);

            row = findViewById(R.id.layout3);
            keywordViews[4] = (TextView) row.findViewById(R.id.keyword1);
            keywordViews[5] = (TextView) row.findViewById(R.id.keyword2);
            rankIcons[4] = row.findViewById(R.id.rank_icon_1);
            rankIcons[5] = row.findViewById(R.id.rank_icon_2);

            moreContainer = findViewById(R.id.more);
            moreButton = (TextView) findViewById(R.id.more_button);
            moreButton.setOnClickListener(clickListener);
        }
    }

    protected void bindData() {
        if (hotSearchData == null) {
            return;
        }

        // An empty description keeps whatever title text the view already shows.
        if (!TextUtils.isEmpty(hotSearchData.description)) {
            titleView.setText(hotSearchData.description);
        }

        if (hotSearchData.showSearchBar) {
            moreButton.setVisibility(VISIBLE);
            moreContainer.setVisibility(VISIBLE);

            // Falls back to the more_keyword string when no hint is given.
            if (TextUtils.isEmpty(hotSearchData.searchHint)) {
                moreButton.setText(R.string.more_keyword);
            } else {
                moreButton.setText(hotSearchData.searchHint);
            }
        } else {
            moreButton.setVisibility(GONE);
            moreContainer.setVisibility(GONE);
        }

        // Every item is cast to BookInfo below, so the list must hold only BookInfo objects.
        LinkedList<?> keywords = hotSearchData.getItems();
        int len = keywords.size();

        int i;
        // Only the first six items are shown; with eight items, items 6 and 7 are ignored.
        for (i = 0; i < 6 && i < len; ++i) {
            BookInfo keyword = (BookInfo) keywords.get(i);
            keywordViews[i].setText(keyword.bookName);

            // add fire icon as image
            if ("hot".equals(keyword.bookCount)) {
                keywordViews[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hot, 0);
            } else {
                keywordViews[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // The click listener receives the keyword through the icon's tag.
            rankIcons[i].setTag(keyword);
            rankIcons[i].setOnClickListener(clickListener);
        }
        // clear the slots that have no keyword
        for (; i < 6; ++i) {
            // For example, with four items slots 4 and 5 get empty text and no drawable.
            keywordViews[i].setText("");
            keywordViews[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
