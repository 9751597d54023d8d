/*
 * Base class for news list cards. It binds a NewsItem2's headline, source, time, like and comment
 * counts, type icons and dividers, and it handles the dislike popup and the channel feedback
 * button. The list calls setItemData for each row, which splits the item key into a title and a
 * channel tag. It then calls bindViews, which looks up child views once, and bindData, which
 * refreshes them from newsData. Subclasses extend bindViews to add image views that load through
 * loadImage. The popup field is shared by showPopup, dismissPopup and onDetachedFromWindow, and is
 * registered with AdPopupManager while it shows.
 */
package com.wellatro.kepu.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;
import com.wellatro.kepu.ui.newslist.NewsListView;

import java.util.HashMap;

import unnamed.ActionTracker;
import unnamed.AdPopupManager;
import unnamed.BucketManager;
import unnamed.ButtonStateUpdater;
import unnamed.Card;
import unnamed.CardItem;
import unnamed.CardType2;
import unnamed.Channel2;
import unnamed.ChannelList;
import unnamed.ColorUtils;
import unnamed.DislikeNewsRequest;
import unnamed.DocumentDao;
import unnamed.NewsItem2;
import unnamed.NoticeSyncManager;
import unnamed.TextCounter;
import unnamed.TimeUtils;
import unnamed.ToastUtil;
import unnamed.UserSession;

public abstract class NewsBaseCardView extends LinearLayout implements View.OnClickListener {
    View moreButton;
    protected CardItem itemData;
    protected int position;
    /**
     * When false, the top divider hides and the bottom divider shows regardless of position; see
     * applyVisibility.
     */
    protected boolean hasGroupHeader;
    protected boolean showChannelTag;
    protected boolean nightMode;
    protected DisplayMetrics displayMetrics;

    protected float density;
    protected String channelId;
    /**
     * Stays -1 until setItemData runs. It is sent with dislike requests.
     */
    int listIndex = -1;
    NewsListView listView;
    String title;
    String tag;
    /**
     * Set true on the first feedback tap so later taps do not submit again. This class never sets
     * it back to false.
     */
    public boolean feedbackShown;
    PopupWindow popup;
    protected View topDivider = null;
    protected View bottomDivider = null;
    protected TextView titleView = null;
    protected View feedbackBar = null;
    public TextView feedbackButton = null;
    protected TextView headlineView = null;
    protected TextView sourceView = null;
    protected TextView timeView = null;
    protected TextView likeView = null;
    protected TextView commentView = null;
    protected ImageView typeIcon = null;
    protected ImageView videoIcon = null;
    protected ImageView multiImageIcon = null;
    protected View mediaSection = null;
    protected NewsItem2 newsData = null;
    /**
     * Read by applyVisibility to hide the top divider in the first two positions.
     */
    protected boolean isLastInGroup = false;
    protected boolean viewsBound = false;

    @TargetApi(11)
    protected NewsBaseCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.hasGroupHeader = false;
        this.showChannelTag = false;
        this.nightMode = false;
        this.displayMetrics = null;
        this.density = 2.0f;
        this.channelId = null;
        this.listView = null;
        this.title = null;
        this.tag = null;
        this.feedbackShown = false;
        this.popup = null;
        initPreferences();
    }

    public NewsBaseCardView(Context context) {
        this(context, null);
    }

    public NewsBaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hasGroupHeader = false;
        this.showChannelTag = false;
        this.nightMode = false;
        this.displayMetrics = null;
        this.density = 2.0f;
        this.channelId = null;
        this.listView = null;
        this.title = null;
        this.tag = null;
        this.feedbackShown = false;
        this.popup = null;
        initPreferences();
    }

    private void initPreferences() {
        // Inside the layout editor the application singleton is not read, so night mode stays off
        // and density stays 2.0.
        if (!isInEditMode()) {
            this.nightMode = HipuApplication.getInstance().nightMode;
            this.displayMetrics = HipuApplication.getInstance().getDisplayMetrics();
            this.density = this.displayMetrics.scaledDensity;
        }
        this.title = null;
        this.tag = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes any open popup and clears it from AdPopupManager so it does not outlive the
        // card's window.
        dismissPopup();
    }

    public CardItem getItemData() {
        return this.itemData;
    }

    public void setItemData(NewsListView listView2, int position2, CardItem item, boolean hasGroupHeader2, boolean showChannelTag2, String channelId2, int index) {
        this.listView = listView2;
        this.position = position2;
        this.hasGroupHeader = hasGroupHeader2;
        this.itemData = item;
        if (this.itemData != null) {
            this.newsData = (NewsItem2) this.itemData.payload;
        }
        this.showChannelTag = showChannelTag2;
        this.channelId = channelId2;
        this.listIndex = index;
        // Example: key "Tech##-#12" gives title "Tech" and tag "12". A key without the marker
        // becomes the whole title and keeps the tag from before this bind.
        if (TextUtils.isEmpty(item.key)) {
            this.title = null;
            this.tag = null;
        } else {
            this.title = item.key;
            // The key may carry a channel id after the "##-#" marker
            if (this.title.contains("##-#")) {
                int index2 = this.title.indexOf("##-#");
                this.tag = this.title.substring(index2 + 4);
                this.title = this.title.substring(0, index2);
                Channel2 tempChannel = new Channel2();
                tempChannel.id = this.tag;
                tempChannel.name = this.title;
                // Clearing the tag when the user already has a similar channel later hides the
                // feedback button in applyVisibility.
                if (UserSession.getInstance().getCurrentUserData().containsSimilar(tempChannel)) {
                    this.tag = null;
                }
            }
        }
        bindViews();
        bindData();
    }

    protected void bindViews() {
        if (!this.viewsBound) {
            this.viewsBound = true;
            this.topDivider = findViewById(R.id.fl_top_prefix);
            this.bottomDivider = findViewById(R.id.footer);
            this.titleView = (TextView) findViewById(R.id.channel_title);
            this.feedbackBar = findViewById(R.id.feedback_bar);
            this.feedbackButton = (TextView) this.feedbackBar.findViewById(R.id.feedback_button);
            this.feedbackButton.setOnClickListener(this);
            this.headlineView = (TextView) findViewById(R.id.tx_headline);
            this.sourceView = (TextView) findViewById(R.id.tx_source);
            this.timeView = (TextView) findViewById(R.id.tx_timestamp);
            this.likeView = (TextView) findViewById(R.id.tx_like);
            this.typeIcon = (ImageView) findViewById(R.id.type_icon);
            this.commentView = (TextView) findViewById(R.id.tx_comment);
            this.videoIcon = (ImageView) findViewById(R.id.thumbnail_play_icon);
            this.multiImageIcon = (ImageView) findViewById(R.id.mult_thumbnail_icon);
            this.moreButton = findViewById(R.id.tx_more);
            this.moreButton.setOnClickListener(this);
            // Screens narrower than 481 pixels get smaller fixed sizes. The headline size is set
            // again in bindData from the app font size.
            if (this.displayMetrics.widthPixels < 481) {
                this.headlineView.setTextSize(16.5f);
                this.sourceView.setTextSize(11.0f);
                this.timeView.setTextSize(11.0f);
                this.likeView.setTextSize(11.0f);
                this.commentView.setTextSize(11.0f);
            }
        }
    }

    protected void bindData() {
        if (this.itemData != null) {
            // The title goes through highlightSeparators, so text between zero-width-space pairs
            // is colored.
            this.headlineView.setText(highlightSeparators(this.newsData.title));
            this.headlineView.setTextSize(HipuApplication.getInstance().getFontSizeValue());
            this.sourceView.setText(this.newsData.source);
            this.timeView.setText(TimeUtils.formatPostTime(this.newsData.date, getContext(), UserSession.getInstance().timestamp));
            // Hidden only when the count is below 1 and the item is not liked, so a liked item
            // with a count of 0 still shows "0".
            if (this.newsData.likeCount < 1 && !this.newsData.isLiked) {
                this.likeView.setVisibility(View.GONE);
            } else {
                this.likeView.setVisibility(View.VISIBLE);
                this.likeView.setText(String.valueOf(this.newsData.likeCount));
                applyLikeDrawable(this.likeView, this.newsData.isLiked);
            }
            if (this.newsData.commentCount > 0) {
                this.commentView.setText(String.valueOf(this.newsData.commentCount));
                this.commentView.setVisibility(View.VISIBLE);
            } else {
                this.commentView.setVisibility(View.GONE);
            }
            if (this.videoIcon != null) {
                // The play icon shows only for dataType 20 items whose card type is NEWS.
                if (this.newsData.dataType == 20 && this.itemData.itemType == CardType2.NEWS) {
                    this.videoIcon.setVisibility(View.VISIBLE);
                } else {
                    this.videoIcon.setVisibility(View.GONE);
                }
            }
            if (this.multiImageIcon != null) {
                // Shown only when getNetworkType() returns 0 and the item has at least three image
                // URLs; otherwise it is hidden.
                if (HipuApplication.getInstance().getNetworkType() != 0 || this.newsData.imageUrls == null || this.newsData.imageUrls.size() < 3) {
                    this.multiImageIcon.setVisibility(View.GONE);
                } else {
                    this.multiImageIcon.setVisibility(View.VISIBLE);
                }
            }
            boolean visited = UserSession.getInstance().isVisited(this.newsData.docId);
            // applyVisibility sets dividers, the feedback bar and the type icon, and it needs the
            // visited flag for the type icon.
            applyVisibility(visited);
            applyTextColor(this.headlineView, visited);
        }
    }

    /**
     * With a group header, positions 0 and 1 hide the top divider when the card is last in its
     * group or at position 0, and show it otherwise. Position 2 and above show the top divider and
     * hide the bottom one. Example: position 1, not last, gives a visible top divider.
     */
    protected void applyVisibility(boolean visited) {
        if (this.hasGroupHeader) {
            if (this.position < 2) {
                if (this.isLastInGroup) {
                    this.topDivider.setVisibility(View.GONE);
                } else if (this.position == 0) {
                    this.topDivider.setVisibility(View.GONE);
                } else {
                    this.topDivider.setVisibility(View.VISIBLE);
                }
                // The bottom divider in the first two positions is hidden only when the bucket is
                // enabled; otherwise it keeps its earlier state.
                if (BucketManager.getInstance().isEnabled()) {
                    this.bottomDivider.setVisibility(View.GONE);
                }
            } else {
                this.topDivider.setVisibility(View.VISIBLE);
                this.bottomDivider.setVisibility(View.GONE);
            }
        } else {
            this.topDivider.setVisibility(View.GONE);
            this.bottomDivider.setVisibility(View.VISIBLE);
        }
        // The feedback bar and channel title appear only on row 0 of a NEWSLIST item, and that row
        // always shows its top divider.
        if (this.itemData.itemType != CardType2.NEWSLIST) {
            this.feedbackBar.setVisibility(View.GONE);
        } else if (this.itemData.row == 0) {
            this.topDivider.setVisibility(View.VISIBLE);
            this.feedbackBar.setVisibility(View.VISIBLE);
            this.titleView.setText(this.title);
            if (TextUtils.isEmpty(this.tag)) {
                this.feedbackButton.setVisibility(View.GONE);
            } else {
                ChannelList channelList = UserSession.getInstance().getCurrentUserData();
                // A missing channel list counts as not containing the channel, so the button
                // shows.
                boolean variant = channelList != null;
                Channel2 channel = new Channel2();
                channel.id = this.tag;
                channel.name = this.title;
                if (variant && channelList.containsSimilar(channel)) {
                    this.feedbackButton.setVisibility(View.GONE);
                } else {
                    this.feedbackButton.setVisibility(View.VISIBLE);
                }
            }
            Card card = this.itemData.detail;
            // -1 means no color was parsed. In night mode a fixed gray is used, and with no parsed
            // color a dark gray is used.
            int textColor = -1;
            if (!(card == null || TextUtils.isEmpty(card.titleColor))) {
                textColor = ColorUtils.parseColor(card.titleColor);
            }
            if (this.nightMode) {
                textColor = Color.rgb(153, 153, 153);
            }
            if (textColor == -1) {
                textColor = Color.rgb(68, 68, 68);
            }
            this.titleView.setTextColor(textColor);
            int flagColor = -1;
            if (!(card == null || TextUtils.isEmpty(card.flagColor))) {
                flagColor = ColorUtils.parseColor(card.flagColor);
            }
            // The flag color, or the view-all resource color when none is parsed, is the last
            // color set on the title.
            if (flagColor == -1) {
                this.titleView.setTextColor(getResources().getColor(R.color.item_newslisttab_viewall));
            } else {
                this.titleView.setTextColor(flagColor);
            }
        } else {
            this.feedbackBar.setVisibility(View.GONE);
        }
        updateTypeIcon(visited);
    }

    private void updateTypeIcon(boolean visited) {
        // dataType 4 or 5 takes priority, so those items show the photo icon whatever their
        // tagType.
        if (this.newsData.dataType == 4 || this.newsData.dataType == 5) {
            this.typeIcon.setImageResource(R.drawable.comment_info_photo);
            this.typeIcon.setVisibility(View.VISIBLE);
        } else if (this.newsData.tagType == 1) {
            this.typeIcon.setImageResource(R.drawable.comment_info_star);
            this.typeIcon.setVisibility(View.VISIBLE);
        } else if (this.newsData.tagType == 2) {
            this.typeIcon.setImageResource(R.drawable.comment_info_valid);
            boolean hideValidIcon = false;
            // A visited tagType 2 item hides its icon when its visited-doc entry has a tag name
            // other than "-999".
            if (visited) {
                String tagName = lookupTagName(this.newsData.docId);
                if (tagName != null && !tagName.equals("-999")) {
                    hideValidIcon = true;
                }
            }
            if (hideValidIcon) {
                this.typeIcon.setVisibility(View.GONE);
            } else {
                this.typeIcon.setVisibility(View.VISIBLE);
            }
        } else if (this.newsData.tagType == 3) {
            this.typeIcon.setImageResource(R.drawable.comment_info_selected);
            this.typeIcon.setVisibility(View.VISIBLE);
        } else {
            this.typeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless the list loads content on init. An empty URL shows the default image for
     * dataType 20 and hides the view for any other type.
     */
    protected void loadImage(YdNetworkImageView imageView, String url, int sampleSize, boolean squareImage) {
        if (this.listView.isLoadContentWhenInit()) {
            if (!TextUtils.isEmpty(url)) {
                imageView.setVisibility(View.VISIBLE);
                int defaultResId = R.drawable.default_background_small;
                // The placeholder shows until the URL loads: the image default for dataType 20,
                // otherwise the background default with a night variant.
                if (this.newsData.dataType == 20) {
                    defaultResId = R.drawable.default_image_small;
                } else if (this.nightMode) {
                    defaultResId = R.drawable.night_default_background_small;
                }
                imageView.setDefaultImageResId(defaultResId);
                imageView.setImageUrl(url, sampleSize, false);
            } else if (this.newsData.dataType == 20) {
                imageView.setImageResource(R.drawable.default_image_small);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null when the session has no visited map or the document id is not in it.
     */
    public String lookupTagName(String docId) {
        HashMap<String, TextCounter> visitedDocs = UserSession.getInstance().visitedDocs;
        String tagName = null;
        if (visitedDocs != null) {
            TextCounter doc = visitedDocs.get(docId);
            if (doc != null) {
                tagName = doc.text;
            }
        }
        return tagName;
    }

    /**
     * Unvisited headlines use the lighter color resources.
     */
    protected void applyTextColor(TextView textView, boolean visited) {
        if (visited) {
            if (this.nightMode) {
                textView.setTextColor(getResources().getColor(R.color.night_item_newsheadline_visited));
            } else {
                textView.setTextColor(getResources().getColor(R.color.item_newsheadline_visited));
            }
        } else if (this.nightMode) {
            textView.setTextColor(getResources().getColor(R.color.night_item_newsheadline_lighter));
        } else {
            textView.setTextColor(getResources().getColor(R.color.item_newsheadline_lighter));
        }
    }

    protected void applyLikeDrawable(TextView likeView2, boolean isLiked) {
        if (likeView2 != null) {
            if (!isLiked) {
                if (this.nightMode) {
                    likeView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.newslist_like_night, 0, 0, 0);
                } else {
                    likeView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.newslist_like_day, 0, 0, 0);
                }
            } else {
                // A liked item uses one drawable in both day and night mode.
                likeView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.newslist_like_clicked, 0, 0, 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // This card is the listener for the feedback button, the more button and the popup's
        // dislike row.
        int id = view.getId();
        if (id == R.id.feedback_button) {
            if (!this.feedbackShown) {
                this.feedbackShown = true;
                submitFeedback();
            }
        } else if (id == R.id.tx_more) {
            showPopup();
        } else if (id == R.id.popup_dislike_layout) {
            onDislikeClicked();
        } else {
            // Any other view routed here closes the popup.
            dismissPopup();
        }
    }

    private void showPopup() {
        // A new popup is built only when none is showing, so repeated taps on more do not stack
        // popups.
        if (this.popup == null || !this.popup.isShowing()) {
            View view = null;
            if (this.nightMode) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.card_popup_dis_like_night, null);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.card_popup_dis_like, null);
            }
            if (view != null) {
                view.findViewById(R.id.popup_dislike_layout).setOnClickListener(this);
                // Sizes are in pixels scaled by density. At density 2 the popup is 200 by 66,
                // offset by -146 and -84 from the more button.
                int width = (int) (this.density * 100.0f);
                int height = (int) (this.density * 33.0f);
                this.popup = new PopupWindow(view, width, height);
                this.popup.setOutsideTouchable(false);
                this.popup.setAnimationStyle(R.style.popupAnimation);
                this.popup.showAsDropDown(this.moreButton, (int) (this.density * -73.0f), (int) (-42.0f * this.density));
                AdPopupManager.setActivePopup(this.popup);
            }
        }
    }

    private void onDislikeClicked() {
        dismissPopup();
        ToastUtil.showToastRes(R.string.toast_dislike, true);
        dislikeAndRemove();
    }

    private void dismissPopup() {
        if (this.popup != null) {
            if (this.popup.isShowing()) {
                this.popup.dismiss();
            }
            this.popup = null;
            AdPopupManager.setActivePopup(null);
        }
    }

    /**
     * The document is removed locally, the dislike is sent and recorded in the session, and the
     * event is tracked. The row is animated out last.
     */
    private void dislikeAndRemove() {
        DocumentDao.deleteDoc(this.newsData.docId, this.newsData.dataType);
        DislikeNewsRequest dislikeNewsRequest = new DislikeNewsRequest(null);
        dislikeNewsRequest.setDislikeParams(this.newsData.docId, this.channelId, this.listIndex, -1, false, null, this.newsData.meta);
        dislikeNewsRequest.tryStart();
        UserSession.getInstance().recordDeletedDoc(this.newsData.docId);
        ActionTracker.trackDeleteNews(getContext(), this.newsData.docId, this.channelId, "newsListView", -1, this.newsData.meta);
        ListView listView2 = this.listView.getRefreshableView();
        int firstVisibleItem = listView2.getFirstVisiblePosition();
        // Maps the adapter position to a child index of the visible rows, plus one, or plus two
        // when the list has more than one header view. Example: position 5 with first visible 3
        // gives child 3, or child 4.
        View view = listView2.getChildAt((this.position - firstVisibleItem) + 1);
        if (this.listView.getRefreshableView().getHeaderViewsCount() > 1) {
            view = listView2.getChildAt((this.position - firstVisibleItem) + 2);
        }
        this.listView.animateRemoveView(view, this.position);
    }

    // Colors each span enclosed by a pair of zero-width spaces (U+200B).
    private CharSequence highlightSeparators(String message) {
        // Returns the plain string when it is empty or has no zero-width space.
        if (TextUtils.isEmpty(message) || message.indexOf(8203) < 0) {
            return message;
        }
        SpannableStringBuilder overallMessage = new SpannableStringBuilder(message);
        int lastIndex = 0;
        int length = message.length();
        while (true) {
            if (lastIndex >= length) {
                break;
            }
            int endIndex = message.indexOf(8203, lastIndex);
            if (endIndex == -1) {
                break;
            }
            lastIndex = message.indexOf(8203, endIndex + 1);
            if (lastIndex == -1) {
                break;
            }
            overallMessage.setSpan(new ForegroundColorSpan(HipuApplication.getInstance().getResources().getColor(R.color.item_newsheadline_separator)), endIndex, lastIndex + 1, 33);
            // Search resumes after the closing mark, so marks are paired in order and never shared
            // between spans.
            lastIndex++;
        }
        return overallMessage;
    }

    private void submitFeedback() {
        Channel2 channel = new Channel2();
        channel.name = this.title;
        channel.id = this.tag;
        ChannelList channelList = UserSession.getInstance().getCurrentUserData();
        // Submits only when the user's channel list lacks a similar channel. ButtonStateUpdater
        // receives this card.
        if (channelList == null || !channelList.containsSimilar(channel)) {
            NoticeSyncManager.getInstance().submitNoticeOperation("newsListView", new ButtonStateUpdater(this), channel);
            ActionTracker.trackCreateChannel(getContext(), 1, "recommendCard");
        }
    }

    /**
     * Always applies the visited color, whatever the document's visited state.
     */
    public void refreshTitleColor() {
        applyTextColor(this.headlineView, true);
    }
}
