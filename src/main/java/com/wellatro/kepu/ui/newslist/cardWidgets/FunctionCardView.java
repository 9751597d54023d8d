/*
 * Shows a FeatureCard from the news list with an optional title, image and action button, and
 * turns a click on the card or its button into the action the card names. setItemData stores the
 * item, finds the child views on first use and binds text, colors and the image. onClick matches
 * the action string against explore, group, interest and browser, starts the matching screen and
 * records a tracking event. An empty or unrecognised action does nothing.
 */
package com.wellatro.kepu.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;
import com.wellatro.kepu.ui.content.HipuWebViewActivity;
import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;
import com.wellatro.kepu.ui.navibar.ChannelGroupCreateActivity;
import com.wellatro.kepu.ui.newslist.NewsListView;
import com.wellatro.kepu.ui.search.CategoryChannelListActivity;

import unnamed.ActionTracker;
import unnamed.CardItem;
import unnamed.FeatureCard;
import unnamed.NetworkUtil;
import unnamed.NewsItem2;
import unnamed.UserSession;

public class FunctionCardView extends LinearLayout implements View.OnClickListener {

    // init basic infos
    public boolean initialized = false;

    // get passed basic info
    private NewsListView listView = null;
    private CardItem item = null;
    private NewsItem2 newsItem = null;
    private FeatureCard functionData = null;

    // ui fields
    private TextView titleView = null;
    private YdNetworkImageView imageView = null;
    private TextView actionButton = null;

    public FunctionCardView(Context context) {
        this(context, null);
    }

    public FunctionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FunctionCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initViews() {
        if (!initialized) {
            initialized = true;
            imageView = (YdNetworkImageView) findViewById(R.id.picImageView);
            titleView = (TextView) findViewById(R.id.title);
            actionButton = (TextView) findViewById(R.id.action_button);
            // The button and the whole card share this listener, so both trigger the same action.
            actionButton.setOnClickListener(this);
            setOnClickListener(this);
        }
    }

    /**
     * item.payload must be a NewsItem2 whose cardDetail is a FeatureCard, otherwise the casts
     * throw.
     */
    public void setItemData(NewsListView listView, CardItem item) {
        this.listView = listView;
        this.item = item;
        newsItem = (NewsItem2) item.payload;
        functionData = (FeatureCard) newsItem.cardDetail;

        initViews();
        bindData();
    }

    private void bindData() {
        if (item == null) {
            return;
        }

        // whether the item was read before
        boolean visited = UserSession.getInstance().isVisited(newsItem.docId);

        // update ui
        if (TextUtils.isEmpty(functionData.title)) {
            titleView.setVisibility(GONE);
        } else {
            // The title size follows the application's font-size setting each time the view is
            // bound.
            titleView.setTextSize(HipuApplication.getInstance().getFontSizeValue());
            titleView.setVisibility(VISIBLE);
            titleView.setText(functionData.title);
            applyTitleColor(titleView, visited);
        }

        if (TextUtils.isEmpty(functionData.actionName)) {
            actionButton.setVisibility(GONE);
        } else {
            actionButton.setVisibility(VISIBLE);
            actionButton.setText(functionData.actionName);
        }

        // images
        loadImage();
    }

    /**
     * Picks one of four colors from two flags, visited and night mode. For example, a visited
     * title in night mode uses the visited night color.
     */
    protected void applyTitleColor(TextView titleView, boolean visited) {
        boolean nightMode = HipuApplication.getInstance().nightMode;
        if (visited) {
            if (nightMode) {
                titleView.setTextColor(getResources().getColor(R.color.theme_list_title_visited_text_color_night));
            } else {
                titleView.setTextColor(getResources().getColor(R.color.theme_list_title_visited_text_color));
            }
        } else {
            if (nightMode) {
                titleView.setTextColor(getResources().getColor(R.color.theme_list_title_text_color_night));
            } else {
                titleView.setTextColor(getResources().getColor(R.color.theme_list_title_text_color));
            }
        }
    }

    private void loadImage() {
        // When NetworkUtil disallows image loading, the image view is hidden rather than left blank.
        if (!NetworkUtil.isImageEnabled()) {
            imageView.setVisibility(GONE);
            return;
        }

        if (!TextUtils.isEmpty(functionData.image)) {
            imageView.setVisibility(VISIBLE);
            // A URL starting with http: passes true as the last argument. Anything else, such as
            // an https: URL or a bare path, passes false.
            if (functionData.image.startsWith("http:")) {
                imageView.setImageUrl(functionData.image, 1, true);
            } else {
                imageView.setImageUrl(functionData.image, 1, false);
            }
        } else {
            imageView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // An empty action returns before tracking, so nothing is logged.
        if (TextUtils.isEmpty(functionData.action)) {
            return;
        }

        if ("explore".equals(functionData.action)) { // category channel list
            Intent intent = new Intent(getContext(), CategoryChannelListActivity.class);
            getContext().startActivity(intent);
            ActionTracker.trackActionWithKeyValue(
                    v.getContext(), "cardToExplore", "logMeta", functionData.logMeta);

        } else if ("group".equals(functionData.action)) { // create a group
            // getContext must be an Activity here and in the interest branch, otherwise the cast
            // throws.
            ChannelGroupCreateActivity.startCreateGroup((Activity) getContext(), null);
            ActionTracker.trackActionWithKeyValue(
                    v.getContext(), "cardToGroup", "logMeta", functionData.logMeta);

        } else if ("interest".equals(functionData.action)) { // pick roles
            PickChannelByRoleActivity.launch((Activity) getContext());
            ActionTracker.trackActionWithKeyValue(
                    v.getContext(), "cardToRole", "logMeta", functionData.logMeta);

        } else if ("browser".equals(functionData.action)) { // show url
            // A browser action with an empty actionParam opens nothing but is still logged.
            if (!TextUtils.isEmpty(functionData.actionParam)) {
                Context context = getContext();
                Intent intent = new Intent(context, HipuWebViewActivity.class);
                intent.putExtra("url", functionData.actionParam);
                context.startActivity(intent);
            }
            ActionTracker.trackActionWithKeyValue(
                    v.getContext(), "cardToBrowser", "logMeta", functionData.logMeta);
        }
    }
}
