/*
 * Base for the comment screens. It holds the news item, docId and current reply target shared with
 * subclasses, and routes writing, liking and sharing. openAddComment starts AddCommentActivity
 * with request code 111, passing the hint and replyTo's id. onActivityResult then attaches the
 * returned comment either into the thread being replied to or, through the list given to
 * setCommentList, as a new top-level comment. Code 1001 resends a like for pendingCommentId after
 * an account change, and code 113 reopens the editor for a guest.
 */
package com.wellatro.kepu.ui.comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;
import com.wellatro.kepu.ui.content.AddCommentActivity;
import com.wellatro.kepu.ui.widgets.CommentRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import unnamed.ActionTracker;
import unnamed.Comment;
import unnamed.CompatUtil;
import unnamed.EditReplyClickListener;
import unnamed.IndexedItem;
import unnamed.LikeClickListener;
import unnamed.LikeCommentRequest;
import unnamed.NewsItem2;
import unnamed.SettingsPrefs;
import unnamed.ShareChannel;
import unnamed.ShareData;
import unnamed.ShareHelper;
import unnamed.ShareUtils;
import unnamed.UserSession;
import unnamed.WeiboPoster;

public abstract class HipuBasedCommentActivity extends HipuBaseActivity {

    // Flags to indicate whether the current page is night theme.
    public boolean nightMode2;
    /**
     * Set when a smart bar exists and the action bar feature was requested; it is passed on to the
     * share screen.
     */
    protected boolean statusBarTinted = false;
    public String actionSrc;
    public View toolbarView;
    public NewsItem2 newsData;
    public String docId;

    /**
     * The comment the next reply goes to, where null means a reply to the news item itself. It is
     * cleared after each 111 result.
     */
    public Comment replyTo;
    public String replyHint;

    /**
     * Id of a comment to like once the user returns from code 1001 with a changed account.
     */
    protected String pendingCommentId;

    protected View.OnClickListener replyClickListener = new EditReplyClickListener(this);
    public View.OnClickListener commentClickListener = new LikeClickListener(this);

    /**
     * Must be set through setCommentList before a 111 result arrives, because that path uses its
     * adapter without a null check.
     */
    private CommentRecyclerView commentList;

    public HipuBasedCommentActivity(String src) {
        super();
        this.actionSrc = src;
        this.pageName = actionSrc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features can only be requested before content is added, so subclasses must call
        // super.onCreate before setContentView.
        if (CompatUtil.hasSmartBar()) {
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
            statusBarTinted = true;
        } else {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        nightMode2 = HipuApplication.getInstance().nightMode;
    }

    protected boolean hasReplied = false;

    public void markReplied() {
        hasReplied = true;
    }

    // Share
    public void onShareClicked(View v) {
        if (!isFinishing()) {
            if (toolbarView != null) {
                toolbarView.setVisibility(View.VISIBLE);
            }

            if (this.newsData != null) {
                ShareData shareData = new ShareData(newsData);
                ShareHelper.startShareActivity(
                        this,
                        shareData,
                        this.statusBarTinted,
                        this.newsData.isLiked);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 113) {
            // Code 113 opens the editor only if the account is still a guest.
            if (UserSession.getInstance().getAccount().isGuest()) {
                openAddComment(null);
            }
        } else if (requestCode == 1001) {
            boolean accountChanged = false;
            if (data != null) {
                accountChanged = data.getBooleanExtra("accountChanged", false);
            }
            if (accountChanged && pendingCommentId != null) {
                LikeCommentRequest request = new LikeCommentRequest(null);
                request.setCommentId(this.pendingCommentId);
                this.registerTask(request);
                request.tryStart();
            }

            // The thumb_up_comment_share setting, false by default, triggers onCommentShared,
            // which does nothing here unless a subclass overrides it.
            if (SettingsPrefs.getBooleanOrDefault("thumb_up_comment_share", false)) {
                onCommentShared();
            }
        } else if (requestCode == 111 && data != null) {
            // Reply successfully

            Comment cm = (Comment) data.getSerializableExtra("comment");

            if (cm != null) {
                cm.mine = true;

                if (this.replyTo != null) {
                    // Attach to another comment
                    cm.replyTarget = this.replyTo;
                    // Threads are two levels deep. Replying to a top-level comment A makes A the
                    // parent, and replying to a reply B under A also makes A the parent, so both
                    // land in A.replies.
                    if (this.replyTo.parent == null) {
                        // no parent
                        cm.parent = this.replyTo;
                    } else {
                        cm.parent = this.replyTo.parent;
                    }

                    if (cm.parent.replies == null) {
                        cm.parent.replies = new ArrayList<Comment>();
                    }

                    ArrayList<Comment> replies = cm.parent.replies;
                    replies.add(cm);

                    if (replies != null && replies.size() > 3) {
                        // Open the detail page once the thread has more than three replies
                        CommentDetailActivity.startWithComment(this, cm.parent, newsData);
                    }
                } else {
                    // Attach to news
                    commentList.adapter.addNewComment(cm);
                }

                commentList.adapter.notifyDataSetChanged();
            }

            this.replyTo = null;
            ActionTracker.trackAction(this, "sentReply");
            // Uses newsData without a check; openAddComment starts the editor only when newsData
            // is non-null.
            EventBus.getDefault().post(new IndexedItem(docId,newsData.commentCount));
        }
    }

    public void onWriteComment(View v, Comment cm, String defaultText) {
        UserSession.getInstance().getAccount();
        this.replyTo = cm;
        this.replyHint = defaultText;
        openAddComment(null);
    }

    public void onWriteComment(View v) {
        // Clears the reply target and passes an empty hint, so the editor gets an empty "hint"
        // extra rather than none.
        onWriteComment(v, null, "");
    }

    public void openAddComment(String requestId) {
        // Without a news item, no editor is opened and nothing is tracked.
        if(this.newsData==null) return;

        ActionTracker.trackActionWithSource(this, "clickCommIcon", this.actionSrc);
        if (!nightMode2 && toolbarView != null)
            toolbarView.setVisibility(View.VISIBLE);

        Intent intent = new Intent(this, AddCommentActivity.class);
        intent.putExtra("docid", this.newsData.docId);
        intent.putExtra("actionSrc", actionSrc);
        // The account counts as a guest when its userId is 0.
        intent.putExtra("isGuest", UserSession.getInstance().getAccount().userId == 0);
        intent.putExtra("news", this.newsData);
        intent.putExtra("web_requestId", requestId);
        if (this.replyHint != null) {
            intent.putExtra("hint", this.replyHint);
        }
        if (this.replyTo != null)
            intent.putExtra("replyId", this.replyTo.id);
        startActivityForResult(intent, 111);

        this.overridePendingTransition(R.anim.push_up_in, 0);
    }

    protected void onCommentShared() {
    }

    protected void shareToWeibo() {
        String shareImage = ShareUtils.toImageProxyUrl(newsData.image);

        // For dataType 10, the proxied article image is replaced by a snapshot URL built from the
        // docId.
        if (this.newsData.dataType == 10) {
            shareImage = ShareUtils.buildWeiboSnapUrl(this.newsData.docId);
        }

        String url = buildShareUrl(0);
        boolean success = WeiboPoster.shareToWeibo(url, shareImage, null);
        if (success) {
            ActionTracker.trackActionWithKeyValue(this, "share", "destination", "weibo");
        }
    }

    /**
     * Returns sharing text, not just a link. Type 0 appends the Weibo channel query to the article
     * URL and any other type appends the Tencent one; the result is then formatted into
     * sharing_text together with the title.
     */
    private String buildShareUrl(int type) {
        String articeUrl = ShareUtils.buildArticleUrl(this.newsData.docId);
        String buildUrl = articeUrl;
        if (type ==0) { //微博分享
            buildUrl = articeUrl + "?" + ShareUtils.buildChannelQuery(ShareChannel.WEIBO);
        } else { // 腾讯微博的分享
            buildUrl = articeUrl + "?" + ShareUtils.buildChannelQuery(ShareChannel.TENCENT);
        }
        String str = getString(R.string.sharing_text, newsData.title, buildUrl);
        return str;
    }

    public View.OnClickListener getCommentClickListener() {
        return commentClickListener;
    }

    public void setCommentList(CommentRecyclerView list) {
        this.commentList = list;
    }
}
