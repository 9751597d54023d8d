/*
 * Renders a joke card in the news list and handles its like, comment and share taps. The list
 * calls setItemData for each row. It stores the row's list, position, item and channel, looks up
 * child views once, then refreshes text, icons and bar visibility from the item's NewsItem2
 * payload. A like tap flips the payload's liked state and count in place, redraws the like view,
 * saves or deletes the document locally and reports the like. A comment tap asks the list to open
 * the item, and a share tap opens the share picker activity.
 */
package com.wellatro.kepu.ui.newslist.cardWidgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.newslist.NewsListView;
import com.wellatro.kepu.ui.share.ShareAppPicker;

import unnamed.ActionTracker;
import unnamed.CardItem;
import unnamed.DocumentDao;
import unnamed.LikeNews;
import unnamed.ListViewNames;
import unnamed.NewsItem2;
import unnamed.ReadDocReportRequest;
import unnamed.ShareData;
import unnamed.ShareType;
import unnamed.ToastUtil;
import unnamed.UserSession;

public class JokeCardView extends LinearLayout implements View.OnClickListener {

    protected View topBar;
    protected View bottomBar;
    protected ImageView levelIcon;
    protected TextView contentView;
    protected TextView likeView;
    protected TextView commentView;
    protected View shareView;
    protected View extraView;

    protected CardItem item;
    protected int position;
    /**
     * When true the top bar shows and the bottom bar hides, but a card at position 0 still hides
     * its top bar.
     */
    protected boolean flagged;
    protected boolean nightMode;
    protected DisplayMetrics displayMetrics;

    /**
     * Starts at 2.0 and is replaced by the display's scaledDensity in initPreferences.
     */
    protected float density;
    protected String channelId;
    protected View footerBar;

    /**
     * The list index is passed to the like request and mapped through ListViewNames to name the
     * list in tracking.
     */
    int index;
    NewsListView listView;

    /**
     * Guards bindViews so view lookups and listener wiring happen only once per view instance.
     */
    protected boolean viewsBound;

    public JokeCardView(Context context) {
        this(context, null);
    }

    public JokeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.topBar = null;
        this.bottomBar = null;
        this.levelIcon = null;
        this.item = null;
        this.position = 0;
        this.flagged = false;
        this.nightMode = false;
        this.displayMetrics = null;
        this.density = 2.0f;
        this.channelId = null;
        this.index = 0;
        this.listView = null;
        this.viewsBound = false;
        // Each constructor sets the same defaults and calls initPreferences itself, because the
        // three-argument constructor does not chain to this one.
        initPreferences();
    }

    @TargetApi(11)
    public JokeCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.topBar = null;
        this.bottomBar = null;
        this.levelIcon = null;
        this.item = null;
        this.position = 0;
        this.flagged = false;
        this.nightMode = false;
        this.displayMetrics = null;
        this.density = 2.0f;
        this.channelId = null;
        this.index = 0;
        this.listView = null;
        this.viewsBound = false;
        initPreferences();
    }

    /**
     * Requires HipuApplication to be initialised; getDisplayMetrics() must not return null, or
     * the scaledDensity read throws.
     */
    private void initPreferences() {
        this.nightMode = HipuApplication.getInstance().nightMode;
        this.displayMetrics = HipuApplication.getInstance().getDisplayMetrics();
        this.density = this.displayMetrics.scaledDensity;
    }

    /**
     * Must run before any tap is handled, since onClick reads listView and item. bindViews comes
     * before bindData because bindData writes to the views that bindViews looks up.
     */
    public void setItemData(NewsListView listView2, int position2, CardItem item2, boolean flagged2, String channelId2, int index2) {
        this.listView = listView2;
        this.position = position2;
        this.flagged = flagged2;
        this.item = item2;
        this.channelId = channelId2;
        this.index = index2;
        bindViews();
        bindData();
    }

    private void bindViews() {
        // A recycled card keeps its view references and listeners, so on later calls only bindData
        // refreshes it.
        if (!this.viewsBound) {
            this.viewsBound = true;
            this.topBar = findViewById(R.id.fl_top_prefix);
            this.bottomBar = findViewById(R.id.footer);
            this.footerBar = findViewById(R.id.footer_container);
            this.levelIcon = (ImageView) findViewById(R.id.type_icon);
            this.contentView = (TextView) findViewById(R.id.tx_content);
            this.likeView = (TextView) findViewById(R.id.tx_like);
            this.likeView.setOnClickListener(this);
            this.commentView = (TextView) findViewById(R.id.tx_comment);
            this.commentView.setOnClickListener(this);
            this.shareView = findViewById(R.id.tx_share);
            this.shareView.setOnClickListener(this);
            this.extraView = findViewById(2131230839);
            this.levelIcon.setVisibility(View.GONE);
            // Screens narrower than 481 pixels get smaller fixed sizes. contentView's size is set
            // again in bindData from the app font size, so here only the like and comment sizes
            // last.
            if (this.displayMetrics.widthPixels < 481) {
                this.contentView.setTextSize(16.5f);
                this.likeView.setTextSize(11.0f);
                this.commentView.setTextSize(11.0f);
            }
        }
    }

    private void bindData() {
        if (this.flagged) {
            this.topBar.setVisibility(View.VISIBLE);
            this.bottomBar.setVisibility(View.GONE);
        } else {
            this.topBar.setVisibility(View.GONE);
            this.bottomBar.setVisibility(View.VISIBLE);
            // The footer container is hidden only in the unflagged case; the flagged branch leaves
            // it as it was.
            this.footerBar.setVisibility(View.GONE);
        }
        // Runs after the flagged branch, so the first row hides its top bar in both cases.
        if (this.position == 0) {
            this.topBar.setVisibility(View.GONE);
        }
        // The payload is cast without a check, so every item given to this card must carry a
        // NewsItem2.
        NewsItem2 newsItem = (NewsItem2) this.item.payload;
        // tagType 1 and 2 each select their own icon; any other value hides the icon.
        if (newsItem.tagType == 1) {
            this.levelIcon.setImageResource(2130838151);
            this.levelIcon.setVisibility(View.VISIBLE);
        } else if (newsItem.tagType == 2) {
            this.levelIcon.setImageResource(2130838152);
            this.levelIcon.setVisibility(View.VISIBLE);
        } else {
            this.levelIcon.setVisibility(View.GONE);
        }
        boolean visited = UserSession.getInstance().isVisited(newsItem.docId);
        String message = newsItem.summary;
        if (message == null) {
            message = "";
        }
        // Only one trailing newline is removed: "ha\n\n" becomes "ha\n", and an empty summary is
        // left untouched.
        int length = message.length();
        if (length > 0 && message.charAt(length - 1) == 10) {
            message = message.substring(0, length - 1);
        }
        this.contentView.setText(message);
        // Applied on every bind, so a change to the app font size shows up the next time the row
        // is bound.
        this.contentView.setTextSize(HipuApplication.getInstance().getFontSizeValue());
        applyTextColor(this.contentView, visited);
        if (newsItem.likeCount > 0) {
            this.likeView.setVisibility(View.VISIBLE);
        }
        this.likeView.setText(String.valueOf(newsItem.likeCount));
        applyLikeDrawable(this.likeView, newsItem.isLiked);
        this.commentView.setText(String.valueOf(newsItem.commentCount));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tx_share) {
            onShareClicked();
        } else if (id == R.id.tx_like) {
            toggleLike();
        } else if (id == R.id.tx_comment) {
            this.listView.openNewsItemScrolled(this.item, true, false);
        }
    }

    /**
     * The payload object is changed in place, so the new liked state and count stay on the list's
     * item and the next bindData shows them.
     */
    private void toggleLike() {
        int i;
        ActionTracker.trackAction(getContext(), "jokeLike");
        NewsItem2 newsItem = (NewsItem2) this.item.payload;
        newsItem.isLiked = !newsItem.isLiked;
        int drawableId = 0;
        if (newsItem.isLiked) {
            if (this.nightMode) {
                drawableId = R.drawable.news_like_clicked_night;
            } else {
                drawableId = R.drawable.news_like_clicked_day;
            }
            newsItem.likeCount++;
            ToastUtil.showToastRes(R.string.toast_like, true);
        } else {
            if (this.nightMode) {
                i = R.drawable.news_like_night;
            } else {
                i = R.drawable.news_like_day;
            }
            drawableId = i;
            // Example: a count of 0 that is unliked drops to -1 and is clamped back to 0, so the
            // shown count never goes negative.
            newsItem.likeCount--;
            if (newsItem.likeCount < 0) {
                newsItem.likeCount = 0;
            }
        }
        this.likeView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        this.likeView.setText(String.valueOf(newsItem.likeCount));
        // The like view stays visible at every count, including zero.
        if (newsItem.likeCount > 0) {
            this.likeView.setVisibility(View.VISIBLE);
        } else {
            this.likeView.setVisibility(View.VISIBLE);
        }
        // Runs after the state flip, so recordAction saves or deletes according to the new liked
        // value.
        recordAction(newsItem);
    }

    private void onShareClicked() {
        ActionTracker.trackAction(getContext(), "jokeShare");
        NewsItem2 newsItem = (NewsItem2) this.item.payload;
        Intent intent = new Intent(getContext(), ShareAppPicker.class);
        ShareData shareData = new ShareData(newsItem);
        shareData.shareType = ShareType.SHARE_JOKE;
        intent.putExtra("shareData", shareData);
        ReadDocReportRequest request = new ReadDocReportRequest(null);
        // The share is reported before the picker opens, and this happens whether or not the user
        // completes a share.
        request.logShareDoc(newsItem.docId, this.channelId, "newsContentView", newsItem.meta);
        request.tryStart();
        // The list shows its mask before the picker activity starts.
        this.listView.showMaskIfActivity(true);
        // The cast needs the view to be inflated with an Activity context; any other context
        // throws ClassCastException here.
        Activity activity = (Activity) getContext();
        activity.startActivity(intent);
        // Called right after startActivity so the picker opens with the menu_in animation and no
        // exit animation.
        activity.overridePendingTransition(R.anim.menu_in, 0);
    }

    /**
     * Liking stores the whole document through DocumentDao and unliking deletes it by id and data
     * type. The same like request and tracking then follow in both cases.
     */
    private void recordAction(NewsItem2 newsItem) {
        if (newsItem.isLiked) {
            DocumentDao.saveDoc(newsItem);
        } else {
            DocumentDao.deleteDoc(newsItem.docId, newsItem.dataType);
        }
        LikeNews likeNews = new LikeNews(null);
        String docId = newsItem.docId;
        String channel = this.channelId;
        int dataType = newsItem.dataType;
        int listIndex = this.index;
        // The same request is built for a like and an unlike; the false and null arguments are
        // fixed.
        likeNews.addParams(docId, channel, dataType, listIndex, false, null, newsItem.meta);
        likeNews.tryStart();
        ActionTracker.trackLikeNews(getContext(), newsItem.docId, this.channelId, ListViewNames.getListViewName(this.index), newsItem.meta);
    }

    /**
     * Picks one of four colors from two inputs: visited or not, and night or day mode.
     */
    protected void applyTextColor(TextView textView, boolean visited) {
        if (visited) {
            if (this.nightMode) {
                textView.setTextColor(getResources().getColor(R.color.night_item_newsheadline_visited));
            } else {
                textView.setTextColor(getResources().getColor(R.color.item_newsheadline_visited));
            }
        } else if (this.nightMode) {
            textView.setTextColor(getResources().getColor(R.color.night_item_newsheadline));
        } else {
            textView.setTextColor(getResources().getColor(R.color.item_newsheadline));
        }
    }

    /**
     * Does nothing when the view is null. Otherwise it sets a liked or unliked drawable, each with
     * a day and a night variant.
     */
    private void applyLikeDrawable(TextView likeView2, boolean isLiked) {
        int likeDrawable;
        if (likeView2 != null) {
            if (isLiked) {
                if (this.nightMode) {
                    likeDrawable = R.drawable.news_like_clicked_night;
                } else {
                    likeDrawable = R.drawable.news_like_clicked_day;
                }
            } else if (this.nightMode) {
                likeDrawable = R.drawable.news_like_night;
            } else {
                likeDrawable = R.drawable.news_like_day;
            }
            likeView2.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, 0, 0, 0);
        }
    }
}
