/*
 * Shows one recommended channel: its image, name and book count, the title of its first news item
 * as a summary, and a subscribe button. The button's style depends on whether the current user
 * already follows the channel. setData stores the data, sets up the views and click wiring once,
 * and fills them. The subscribed flag comes from the user session when there is one. subscribed
 * and updateSubscribeState are public, so code outside the class can set the flag and restyle the
 * button.
 */
package com.wellatro.kepu.ui.explore.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;

import unnamed.ExploreCardRecChnItemClickListener;
import unnamed.ExploreCardRecChnItemSubscribeCallback;
import unnamed.ExploreRecChnData;
import unnamed.NewsItem2;
import unnamed.OperationResultCallback;
import unnamed.UserSession;

public class ExploreCardRecChnItem extends FrameLayout {

    public ExploreCardRecChnItem(Context context) {
        super(context);
    }

    public ExploreCardRecChnItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public ExploreCardRecChnItem(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public ExploreCardRecChnItem(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Stored even when null; the views are then left unchanged.
     */
    public ExploreRecChnData data = null;
    boolean initialized = false;
    /**
     * Queried again on each setData call, so a reused item shows its new channel's state.
     */
    public boolean subscribed = false;

    public YdNetworkImageView image;
    public TextView titleView;
    public TextView sourceView;
    public TextView actionView;
    public TextView summaryView;
    public View actionContainer;

    private View.OnClickListener clickListener = new ExploreCardRecChnItemClickListener(this);

    /**
     * The action text, the summary and the action layout share one click listener.
     */
    private void initViews() {
        if (!initialized) {
            initialized = true;

            image = (YdNetworkImageView) findViewById(R.id.card_rec_chn_item_image);
            titleView = (TextView) findViewById(R.id.card_rec_chn_item_title);
            sourceView = (TextView) findViewById(R.id.card_rec_chn_item_source);
            actionView = (TextView) findViewById(R.id.card_rec_chn_item_action);
            actionView.setOnClickListener(clickListener);
            summaryView = (TextView) findViewById(R.id.card_rec_chn_item_summary);
            summaryView.setOnClickListener(clickListener);
            actionContainer = findViewById(R.id.card_rec_chn_item_action_layout);
            actionContainer.setOnClickListener(clickListener);
        }
    }

    public void setData(ExploreRecChnData data) {

        this.data = data;

        if (this.data == null) {
            return;
        }

        initViews();

        if (HipuApplication.getInstance().nightMode){
            image.setDefaultImageResId(R.drawable.category_default_image_night);
        }else{
            image.setDefaultImageResId(R.drawable.category_default_image);
        }
        image.setImageUrl(this.data.channel.image, 4, false);
        titleView.setText(this.data.channel.name);
        sourceView.setText(this.data.channel.bookCount);

        // items must hold at least one entry. A null first entry leaves the summary text as it
        // was, but the tag is still replaced, with null.
        NewsItem2 news = this.data.items.get(0);
        if (news != null) {
            summaryView.setText(news.title);
        }
        summaryView.setTag(news);

        // Nothing changes without a current user. Otherwise the state is queried and the button
        // restyled to match.
        if (UserSession.getInstance().getCurrentUserData() != null) {
            subscribed = UserSession.getInstance().getCurrentUserData()
                    .containsSimilar(data.channel);
            updateSubscribeState();
        }
    }

    public OperationResultCallback subscribeListener = new ExploreCardRecChnItemSubscribeCallback(this);

    /**
     * Both branches set all four properties (icon, text, colour and background), so a reused view
     * switches fully between the two styles.
     */
    public void updateSubscribeState() {
        if (subscribed) {
            actionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.card_rec_chn_item_action_subscribed, 0, 0, 0);
            actionView.setText(R.string.card_rec_chn_item_subscribed);
            actionView.setTextColor(getResources().getColor(R.color.text_light_grey));
            actionView.setBackgroundResource(R.drawable.card_rec_chn_item_action_subscribed_bg);
        } else {
            actionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.card_rec_chn_item_action_subscribe, 0, 0, 0);
            actionView.setText(R.string.card_rec_chn_item_subscribe);
            actionView.setTextColor(getResources().getColor(R.color.text_green));
            actionView.setBackgroundResource(R.drawable.card_rec_chn_item_action_subscribe_bg);
        }
    }
}
