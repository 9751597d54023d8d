/*
 * Runs a two-tab message center in which one tab shows a MessageListFragment and the other a
 * NoticeFragment, each swapped into R.id.content by fragment replace transactions. Unread flags on
 * HipuApplication decide which badges show and which tab opens first. currentTab, compared by
 * reference against messageTab and noticeTab, drives tab styling, which store is cleared and which
 * unread flag is reset on back. Selections from the fragments arrive through onMessageSelected and
 * onNoticeSelected, which start comment, article, web, channel or download flows and log each
 * through ActionTracker.
 */
package com.wellatro.kepu.ui.message;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseFragmentActivity;
import com.wellatro.kepu.ui.comment.CommentDetailActivity;
import com.wellatro.kepu.ui.content.HipuWebViewActivity;
import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.lists.ContentListActivity;
import com.wellatro.kepu.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.ActionTracker;
import unnamed.AccountApi;
import unnamed.AdvertisementCard;
import unnamed.AdvertisementReporter;
import unnamed.Action;
import unnamed.Channel2;
import unnamed.Comment;
import unnamed.DocComment;
import unnamed.MessageClearClickListener;
import unnamed.MessageFirstTabClickListener;
import unnamed.MessageFragmentCallback;
import unnamed.MessageListFragment;
import unnamed.MessageSecondTabClickListener;
import unnamed.MessageStore;
import unnamed.MessageTabChangeListener;
import unnamed.MessageTitleBarCallback;
import unnamed.NewsContentFragment;
import unnamed.NoticeFragment;
import unnamed.NoticeFragmentCallbacks;
import unnamed.NoticeStore;
import unnamed.ReplyComment;
import unnamed.UserSession;

public class MessageCenterFragmentActivity extends HipuBaseFragmentActivity implements MessageFragmentCallback, NoticeFragmentCallbacks {

    /**
     * Both fragments are created once with the activity and reused, so every tab switch puts the
     * same instance back into the container rather than a new one.
     */
    MessageListFragment messageFragment = new MessageListFragment();
    NoticeFragment noticeFragment = new NoticeFragment();
    /**
     * Holds either messageTab or noticeTab and is null until onCreate assigns it; every branch on
     * the current tab compares by identity, so it must point at one of those two objects.
     */
    public TextView currentTab = null;
    public TextView messageTab = null;
    public TextView noticeTab = null;
    public ImageView messageBadge = null;
    public ImageView noticeBadge = null;
    ImageView noticeIndicator = null;
    ImageView messageIndicator = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // pageName is assigned before super.onCreate runs, so it is already set whenever the base
        // class's creation code executes.
        pageName = "uiMessageCenter";
        super.onCreate(savedInstanceState);
        nightMode = HipuApplication.getInstance().nightMode;
        if(nightMode){
            // The boolean argument differs by mode, and the decor background gets the matching
            // title-bar color only when applyTranslucentStatusBar returns true.
            if(HipuApplication.applyTranslucentStatusBar(this, false)){
                getWindow().getDecorView().setBackgroundColor(
                        getResources().getColor(R.color.hipu_base_titlebar_background_night));
            }
        }else{
            if(HipuApplication.applyTranslucentStatusBar(this, true)){
                getWindow().getDecorView().setBackgroundColor(
                        getResources().getColor(R.color.hipu_base_titlebar_background));
            }
        }
        // The night layout must provide the same view ids as the day one, since the lookups below
        // cast and use them without null checks.
        if(nightMode)
            setContentView(R.layout.activity_message_center_night);
        else
            setContentView(R.layout.activity_message_center);
        messageTab = (TextView)findViewById(R.id.message);
        noticeTab = (TextView)findViewById(R.id.notice);
        messageBadge = (ImageView)findViewById(R.id.message_badge);
        noticeBadge = (ImageView)findViewById(R.id.notice_badge);
        messageIndicator = (ImageView)findViewById(R.id.msg_indicator_new);
        noticeIndicator = (ImageView)findViewById(R.id.notice_indicator);
        // Badges mirror the application-wide unread flags at creation; INVISIBLE keeps their space
        // in the layout, unlike GONE.
        messageBadge.setVisibility(HipuApplication.getInstance().hasUnreadMessage ? View.VISIBLE : View.INVISIBLE);
        noticeBadge.setVisibility(HipuApplication.getInstance().hasUnreadNotification ? View.VISIBLE : View.INVISIBLE);
        SwipableVerticalLinearLayout mSwipingLayout = (SwipableVerticalLinearLayout) findViewById(R.id.message_center_root);
        mSwipingLayout.setOnSwipingListener(new MessageTitleBarCallback(this));
        findViewById(R.id.msgTab).setOnClickListener(new MessageFirstTabClickListener(this));
        findViewById(R.id.notiTab).setOnClickListener(new MessageSecondTabClickListener(this));
        findViewById(R.id.remove_message).setOnClickListener(new MessageClearClickListener(this));
        try{
            // commitAllowingStateLoss lets this first transaction go through even after state has
            // been saved; the message fragment is placed first and may be replaced just below.
            getSupportFragmentManager().beginTransaction().replace(R.id.content, messageFragment).commitAllowingStateLoss();
        }catch(IllegalStateException e){}
        // Open the notice tab directly when only notices are unread
        if (!HipuApplication.getInstance().hasUnreadMessage && HipuApplication.getInstance().hasUnreadNotification) {
            // Example: with hasUnreadMessage false and hasUnreadNotification true, the notice tab
            // opens and its badge is hidden because the user is now on it; any other mix,
            // including both unread, stays on messages.
            showNoticeFragment();
            currentTab = noticeTab;
            updateTabStyles();
            noticeBadge.setVisibility(View.INVISIBLE);
        } else {
            currentTab = messageTab;
        }
        // Runs on both branches so text colors and icons match whichever tab currentTab ended up
        // holding.
        updateTabStyles();
        ActionTracker.trackSimpleAction("pageMessageCenter");
    }

    /**
     * Has the View-argument signature Android uses for layout-declared click handlers, and sets
     * the exit animation after going back.
     */
    public void onBack(View v)
    {
        onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Uses plain commit, unlike onCreate, so a call after state is saved throws
     * IllegalStateException; it is caught and the switch is dropped, though the tab click is
     * already tracked.
     */
    private void showMessageFragment(){
        ActionTracker.trackSimpleAction("messageTab");
        try{
            getSupportFragmentManager().beginTransaction().replace(R.id.content, messageFragment).commit();
        }catch(IllegalStateException e){}
    }

    private void showNoticeFragment(){
        ActionTracker.trackSimpleAction("noticeTab");
        try{
            getSupportFragmentManager().beginTransaction().replace(R.id.content, noticeFragment).commit();
        }catch(IllegalStateException e){}
    }

    @Override
    public void onBackPressed() {
        // Leaving marks only the tab on screen as read; the other tab's unread flag stays as it
        // was.
        if(currentTab == messageTab)
            HipuApplication.getInstance().hasUnreadMessage = false;
        else
            HipuApplication.getInstance().hasUnreadNotification = false;
        super.onBackPressed();
    }

    @Override
    public void onMessagesViewed() {
        messageBadge.setVisibility(View.INVISIBLE);
        noticeBadge.setVisibility(
                HipuApplication.getInstance().hasUnreadNotification ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onNoticesViewed() {
        noticeBadge.setVisibility(View.INVISIBLE);
        messageBadge.setVisibility(
                HipuApplication.getInstance().hasUnreadMessage ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The selected tab gets blue text and its selected icon; the other gets white text in night
     * mode or black in day mode, plus its normal icon.
     */
    private void updateTabStyles() {
        if (currentTab == messageTab) {
            messageTab.setTextColor(getResources().getColor(R.color.messagenew_blue));
            noticeTab.setTextColor(nightMode? getResources().getColor(R.color.white) : getResources().getColor(R.color.title_text_black));
            messageIndicator.setImageResource(R.drawable.message_icon_selected);
            noticeIndicator.setImageResource(R.drawable.notice_icon_normal);
        } else {
            messageTab.setTextColor(nightMode? getResources().getColor(R.color.white) : getResources().getColor(R.color.title_text_black));
            noticeTab.setTextColor(getResources().getColor(R.color.messagenew_blue));
            messageIndicator.setImageResource(R.drawable.message_icon_normal);
            noticeIndicator.setImageResource(R.drawable.notice_icon_selected);
        }
    }

    private void clearCurrentMessages() {
        // Type 0 stands for the message tab and 1 for the notice tab; the same value goes to
        // AccountApi.updateType and chooses which local store to empty.
        int type = 0;
        if (currentTab == messageTab) {
            type = 0;
        } else {
            type = 1;
        }
        // The local clearing below does not depend on what this listener later receives.
        AccountApi.updateType(type, new MessageTabChangeListener(this));
        if (type == 0) {
            MessageStore.clearMessages();
            messageFragment.reloadCursor();
            ActionTracker.trackSimpleAction("clearAllMessages");
        } else {
            NoticeStore.clearNotices();
            noticeFragment.reloadCursor();
            ActionTracker.trackSimpleAction("clearAllNotifies");
        }
    }

    @Override
    public void onMessageSelected(Comment message) {
        // A null selection returns before tracking, so no click is logged for it.
        if (message == null) {
            return;
        }
        // getType must match the runtime subclass or the casts below throw ClassCastException;
        // types other than 1 and 2 open nothing but are still tracked.
        switch (message.getType()) {
        case 1:
            ReplyComment reply = (ReplyComment)message;
            CommentDetailActivity.startByCommentId(this, reply.commentId, reply.docId);
            break;
        case 2:
            DocComment docComment = (DocComment)message;
            Intent docIntent = new Intent(MessageCenterFragmentActivity.this, NewsActivity.class);
            docIntent.putExtra("scroll_to_comment", true);
            docIntent.putExtra("docid", docComment.docId);
            MessageCenterFragmentActivity.this.startActivity(docIntent);
            overridePendingTransition(R.anim.in_from_right, R.anim.in_from_left);
            break;
        }
        ActionTracker.trackSimpleAction("clickMessageItem");
    }

    @Override
    public void onNoticeSelected(Action action) {
        if (action == null) {
            return;
        }
        // action.url carries a different thing per case: a web address, a document id, a channel
        // name or a download address; each case skips empty values and logs only when it acts.
        switch (action.type) {
        case OPENWEBVIEW:
            String url = action.url;
            if (!TextUtils.isEmpty(url)) {
                String safeUrl = url;
                String lowerUrl = url.toLowerCase();
                // Only http and https addresses are opened, compared case-insensitively; anything
                // else leaves this case with nothing started or logged.
                if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) {
                    // The tracked url leaves out the session id, which only the app's own pages get
                    String trackedUrl = safeUrl;
                    String cookie = UserSession.getInstance().getCookie();
                    // The sid is added only when a cookie exists and isUrlAllowed accepts the
                    // address. Example: cookie JSESSIONID=abc123 on an address with query x=1
                    // yields x=1&sid=abc123; a cookie without that prefix is appended whole.
                    if (cookie != null && NewsContentFragment.isUrlAllowed(safeUrl)) {
                        String sid = cookie.startsWith("JSESSIONID=")
                                ? cookie.substring("JSESSIONID=".length()) : cookie;
                        // If parsing throws NullPointerException, the address is opened without
                        // the sid.
                        try {
                            Uri uri = Uri.parse(safeUrl);
                            safeUrl = uri.buildUpon().appendQueryParameter("sid", sid).toString();
                        } catch (NullPointerException e) {
                        }
                    }
                    // When no activity handles the intent the exception is swallowed, yet the
                    // click is still tracked below.
                    try {
                        Intent intent = new Intent(this,
                                HipuWebViewActivity.class);
                        intent.putExtra("url", safeUrl);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    ActionTracker.trackActionWithKeyValue(this, "clickNoticeWebView", "url", trackedUrl);
                }
            }
            break;
        case OPENDOC:
            String docId = action.url;
            if (!TextUtils.isEmpty(docId)) {
                Intent intent = new Intent(this, NewsActivity.class);
                intent.putExtra("docid", docId);
                intent.putExtra("source_type", -1);
                startActivity(intent);
                ActionTracker.trackActionWithKeyValue(this, "clickNoticeOpenDoc", "docid", docId);
            }
            break;
        case OPENCHANNEL:
            String channelName = action.url;
            if (!TextUtils.isEmpty(channelName)) {
                // A fresh Channel2 gets only its name filled in before the list activity is
                // launched.
                Channel2 channel = new Channel2();
                channel.name = channelName;
                ContentListActivity.launch(this, channel, 3);
                ActionTracker.trackActionWithKeyValue(this, "clickNoticeOpenChannel", "channel", channelName);
            }
            break;
        case DOWNLOADAPK:
            String actionUrl = action.url;
            if (!TextUtils.isEmpty(actionUrl)) {
                AdvertisementCard card = new AdvertisementCard();
                card.actionUrl = actionUrl;
                String fileName = null;
                try {
                    // The file name is the last path segment, so a path /files/app.apk yields
                    // app.apk; a path ending in a slash gives an empty name, and a null path
                    // throws NullPointerException at lastIndexOf, both ending as unknown.
                    Uri uri = Uri.parse(actionUrl);
                    String path = uri.getPath();
                    fileName = path.substring(path.lastIndexOf("/") + 1);
                } catch (NullPointerException e) {
                }
                if (TextUtils.isEmpty(fileName)) {
                    fileName = "unknown";
                }
                // The first name argument is the ad_download_file_prefix string followed by the
                // file name; the second is the bare name.
                AdvertisementReporter.startDownload(this, card, getResources().getString(R.string.ad_download_file_prefix) + fileName, fileName, false);
                ActionTracker.trackActionWithKeyValue(this, "clickNoticeDownloadApk", "url", actionUrl);
            }
            break;
        }
    }

    /**
     * These public static wrappers give code outside the class access to the private tab, style
     * and clear methods of a given instance.
     */
    public static void openMessageTab(MessageCenterFragmentActivity activity) {
        activity.showMessageFragment();
    }

    public static void refreshTabStyles(MessageCenterFragmentActivity activity) {
        activity.updateTabStyles();
    }

    public static void openNoticeTab(MessageCenterFragmentActivity activity) {
        activity.showNoticeFragment();
    }

    public static void clearMessages(MessageCenterFragmentActivity activity) {
        activity.clearCurrentMessages();
    }
}
