/*
 * Shows one comment at the top of a list with its replies below it, and lets the user reply to it.
 * The page opens in one of two ways. With a comment and its news item, it comes from
 * startWithComment. With only ids, it comes from startByCommentId: fromMsgCenter is set, the news
 * item is fetched with DocContentRequest and retried through onNewsLoaded, and the top comment is
 * replaced by the one the replies request returns. onCommentLoaded takes each
 * CommentRepliesRequest result, appends the replies and switches between the list, progress and
 * error views. Replies written here return through onActivityResult with code 111 and are attached
 * under the top comment.
 */
package com.wellatro.kepu.ui.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.widgets.SwipableVerticalLinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;

import unnamed.ActionTracker;
import unnamed.AppDataStore;
import unnamed.Task;
import unnamed.CommentDetailTaskListener;
import unnamed.Comment;
import unnamed.CommentListAdapter;
import unnamed.CommentRepliesRequest;
import unnamed.DocContentRequest;
import unnamed.LoadingDialogCallback;
import unnamed.Logger2;
import unnamed.NewsItem2;
import unnamed.ReplyClickListener;
import unnamed.ReplyResultCallback;
import unnamed.TaskListener;

public class CommentDetailActivity extends HipuBasedCommentActivity implements LoadingDialogCallback {

    private static final String logTag2 = CommentDetailActivity.class.getSimpleName();

    private CommentListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * True when the intent carried no news item. It decides whether the loading overlay shows,
     * whether a missing comment shows the empty view, and whether the fetched comment is bound at
     * the top.
     */
    private boolean fromMsgCenter = false;
    private String commentId;
    /**
     * Lets onCommentLoaded bind the server's comment only on the first successful result, so later
     * pages do not re-insert it.
     */
    private boolean firstLoad = true;
    private Comment comment;
    private View loadingView;
    private View progressView;
    private View emptyView;
    private TextView replyButton;
    private TextView errorText;
    /**
     * Budget for loadDocument, which sends only while the count is at least 0 and decrements
     * first. Starting from 4 it can send five requests (at 4, 3, 2, 1, 0) before it stops; a
     * success resets it to 4.
     */
    private int newsRetryCount = 4;
    private int replyRetryCount = 4;

    TaskListener loadCallback = new CommentDetailTaskListener(this);

    public CommentDetailActivity() {
        super("uiCommentDetail");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before choosing the status bar colour and the layout, which both depend on it.
        nightMode2 = HipuApplication.getInstance().nightMode;
        if (nightMode2) {
            if (HipuApplication.applyTranslucentStatusBar(this, false))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.status_bar_bg_color_night));
        } else {
            if (HipuApplication.applyTranslucentStatusBar(this, true))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.status_bar_bg_color_day));
        }

        if (nightMode2) {
            setContentView(R.layout.newscomments_night);
        } else {
            setContentView(R.layout.newscomments);
        }

        SwipableVerticalLinearLayout totalLayout = (SwipableVerticalLinearLayout) findViewById(R.id.main_view);
        totalLayout.setOnSwipingListener(this);

        final Intent intent = this.getIntent();
        this.docId = intent.getStringExtra("docId");
        this.comment = (Comment) intent.getSerializableExtra("comment");
        this.commentId = intent.getStringExtra("commentId");

        this.newsData = (NewsItem2)intent.getSerializableExtra("newsData");
        // No news item means the page was opened by ids; the document is fetched only if a docId
        // came with them.
        if (this.newsData == null) {
            fromMsgCenter = true;
            if (!TextUtils.isEmpty(docId)) {
                loadDocument(docId);
            }
        } else {
            // When a news item is present, its docId replaces any docId extra.
            this.docId = this.newsData.docId;
        }

        // A passed comment's id wins over the commentId extra.
        if (comment != null) {
            commentId = comment.id;
        }

        recyclerView = (RecyclerView) findViewById(R.id.list_view);

        replyButton = (TextView) findViewById(R.id.comment_add_textview);
        replyButton.setOnClickListener(new ReplyClickListener(this, this));

        progressView = findViewById(R.id.loading_view);

        loadingView = findViewById(R.id.loading_layout);

        toolbarView = findViewById(R.id.add_comment_toolbar);

        emptyView = findViewById(R.id.empty_layout);
        errorText = (TextView) findViewById(R.id.comment_error_textview);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets newsData as it stands now, which may still be null; onNewsLoaded fills
        // it in later.
        adapter = new CommentListAdapter(this, newsData, docId, commentId);
        adapter.replyCallback = new ReplyResultCallback(this);
        recyclerView.setAdapter(adapter);

        // bindComment ignores null, so with an id-based launch the top row stays empty until
        // onCommentLoaded binds the fetched comment.
        bindComment(comment);
        // The list stays hidden behind the progress view until onCommentLoaded reveals it. The
        // extra loading overlay is shown only for the id-based launch.
        progressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        if (fromMsgCenter)
            loadingView.setVisibility(View.VISIBLE);
        else
            loadingView.setVisibility(View.GONE);

        ActionTracker.trackActionWithKeyValue(this, "PageCommentDetailActivity", "fromMsgCenter", String.valueOf(fromMsgCenter));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // openAddComment shows the toolbar in day mode, and returning here hides it again.
        if (!nightMode2 && toolbarView != null)
            toolbarView.setVisibility(View.GONE);
        // Every resume asks the adapter to load more, including the first resume after onCreate.
        if (adapter != null)
            adapter.loadMore();
    }

    @Override
    public void onSwipeRight() {
        // Closes with the same plain_null exit transition that onBackPressed uses.
        finish();
        overridePendingTransition(0, R.anim.plain_null);
    }

    @Override
    public void onSwipeLeft() {}

    @Override
    public void onDoubleTap() {}

    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.plain_null);
        ActionTracker.trackActionWithKeyValue(this, "backCmtDetail", "frmMsgCenter",
                String.valueOf(fromMsgCenter));
    }

    public void onSourceNews(View v) {
        //Navigate to news
        Intent i = new Intent(this, NewsActivity.class);
        // NewsActivity gets the id under the lower-case key "docid", not the "docId" key this
        // activity reads.
        i.putExtra("docid", this.docId);
        startActivity(i);

        ActionTracker.trackAction(this, "viewSrcNews");
    }

    public static void startByCommentId(Activity context, String commentId, String docId) {
        // Nothing is started from a null or finishing activity.
        if (context == null || context.isFinishing())
            return;

        Intent intent = new Intent(context, CommentDetailActivity.class);
        // Only ids are sent, so the new page runs with fromMsgCenter set.
        intent.putExtra("docId", docId);
        intent.putExtra("commentId", commentId);
        context.startActivity(intent);
    }

    public static void startWithComment(Activity context, Comment comment, NewsItem2 newsData) {
        if (context == null || context.isFinishing())
            return;

        Intent intent = new Intent(context, CommentDetailActivity.class);
        // Passing the news item makes the new page skip the document fetch and take docId from it.
        intent.putExtra("newsData", newsData);
        intent.putExtra("comment", comment);
        context.startActivity(intent);
    }

    private void loadDocument(String docId) {
        if (newsRetryCount >= 0) {
            newsRetryCount --;
            DocContentRequest request = new DocContentRequest(loadCallback);
            request.setDocId(docId);
            this.registerTask(request);
            request.tryStart();
        }
    }

    public void onNewsLoaded(Task task) {
        DocContentRequest req = (DocContentRequest)task;
        // Both the task result and the server response must succeed. Otherwise loadDocument is
        // called again until newsRetryCount runs out.
        if (req.getResult().isSuccess() && req.getResponse().isSuccess()) {
            newsRetryCount = 4;
            LinkedList<NewsItem2> newsList = req.getDocuments();
            // Only the first returned document is used, and row 0 is redrawn so the top item picks
            // up the news data.
            if (newsList.size() > 0) {
                this.newsData = newsList.get(0);
                adapter.setNewsItem(newsData);
                adapter.notifyItemChanged(0);
            } else {
                Logger2.error(logTag2, "Return data is error");
            }
        } else {
            loadDocument(this.docId);
        }
    }

    public void onCommentLoaded(Task task) {
        // isDestroyed exists only from API 17, hence the version check before calling it.
        if (isFinishing() || Build.VERSION.SDK_INT > 16 && isDestroyed()) {
            return;
        }

        recyclerView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        CommentRepliesRequest req = (CommentRepliesRequest) task;
        if (req.getResult().isSuccess() && req.getResponse().isSuccess()) {
            // The adapter's loading bar and more view may not exist yet, so each is checked before
            // use.
            if (adapter.loadingBar != null) {
                adapter.loadingBar.setVisibility(View.GONE);
            }
            if (adapter.moreView != null) {
                adapter.moreView.setVisibility(View.VISIBLE);
            }

            replyRetryCount = 4;
            Comment commentItem = req.getComment();
            if (commentItem == null) {
                // A successful response without a comment shows the empty view only for the
                // id-based launch.
                if (fromMsgCenter) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                if (fromMsgCenter && firstLoad) {
                    firstLoad = false;
                    this.bindComment(commentItem);

                    // If the comment is recorded as upped for this document, its id goes into
                    // pendingCommentId. The base class sends a like for it after an account
                    // change.
                    if (this.newsData != null && AppDataStore.isCommentUpped(this.newsData.docId, commentItem.id)) {
                        this.pendingCommentId = commentItem.id;
                    }
                }

                ArrayList<Comment> replies = commentItem.replies;
                int replyCount = replies.size();

                if (replyCount > 0) {
                    // Links to this.comment, which after the first load is the comment just bound.
                    Comment.linkReplies(comment, replies);
                    adapter.addComments(replies);
                    // The more marker is removed and re-added at the end only when the page held
                    // at least 100 replies. For example, a page of 100 gets the marker back, while
                    // a page of 40 leaves it off.
                    adapter.removeComment(CommentListAdapter.moreMarker);

                    if (replyCount >= 100) {
                        adapter.addComment(CommentListAdapter.moreMarker);
                    }

                    Comment last = replies.get(replies.size() - 1);
                    adapter.setSourceId(last.id);
                } else if (replyCount == 0) {
                    adapter.removeComment(CommentListAdapter.moreMarker);
                }

                adapter.notifyDataSetChanged();
            }
        } else {
            // A status code of 165 selects the not-found message, and any other failure shows the
            // generic one. Either way the empty view replaces the list.
            if (req.getResponse().getStatusCode() == 165) {
                errorText.setText(R.string.comment_get_error_not_found);
            } else {
                errorText.setText(R.string.comment_get_error_other);
            }

            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Bind to new comment (may be null)
     * @param cm the comment shown at the top of the list
     */
    private void bindComment(Comment cm) {
        // A null comment changes nothing. Otherwise the current comment is swapped for cm at
        // position 0: a replaced row is redrawn, a first insert is announced as inserted. cm also
        // becomes the default reply target and hint.
        if (cm != null) {
            boolean removed = false;
            // The old top comment is removed only if the adapter still holds it, and removed
            // decides whether row 0 is reported as changed or inserted.
            if (adapter.containsComment(this.comment)) {
                removed = adapter.removeComment(this.comment);
            }

            adapter.insertComment(0, cm);
            if (removed) {
                adapter.notifyItemChanged(0);
            } else {
                adapter.notifyItemInserted(0);
            }

            this.comment = cm;
            // The hint names the comment's author. replyTo makes the next reply target this
            // comment until onWriteComment sets another.
            this.replyHint = getString(R.string.str_reply_to_comment_hint, this.comment.nickname);
            this.replyTo = this.comment;
            if (replyButton != null) {
                replyButton.setText(this.replyHint);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        // Replaces the base handling of code 111: here each returned reply gets the top comment as
        // parent and is appended to the list. Any other code goes to the base class.
        if (requestCode == 111 && intent != null) {
            Comment commentItem = (Comment) intent.getSerializableExtra("comment");
            intent.getStringExtra("replyId");
            if (commentItem != null) {
                commentItem.mine = true;
                if (this.replyTo != null) {
                    // Reply after replying to certain comment
                   commentItem.replyTarget = this.replyTo;
                } else {
                    // Reply to post under news
                    commentItem.replyTarget = comment;
                }

                commentItem.parent = comment;
                adapter.addComment(commentItem);
                adapter.notifyDataSetChanged();
            }

            // With replyTo cleared, the next reply's target falls back to the top comment.
            this.replyTo = null;
            ActionTracker.trackAction(this, "sentReply");
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
