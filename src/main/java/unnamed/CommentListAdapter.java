/*
 * Feeds a comment thread to a RecyclerView: position 0 is the main comment, later rows are
 * replies, and a shared marker instance renders a "more" row. loadMore starts reply requests whose
 * completion goes through CommentListTaskListener, which restores the load budget and calls
 * replyCallback. The touch, more and reply click listeners all hold this adapter and open its
 * single CommentPopupMenu. A confirmed delete from that popup comes back through onCommentAction,
 * which updates the list and the news item's comment count. The list mutators do not notify the
 * RecyclerView, so callers must refresh it.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.content.ContentValues;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.comment.CommentDetailActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;

public class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CommentActionListener {

    private ArrayList<Comment> comments = new ArrayList<Comment>();
    /**
     * Rows are matched to this object by identity in getItemViewType, so only this exact instance
     * renders as a COMMENT_MORE row.
     */
    public static Comment moreMarker = new Comment();

    CommentDetailActivity activity;
    private String docId;
    private String itemId;
    private String sourceId;

    public ProgressBar loadingBar;
    public View moreView;
    public CommentFetchCallback replyCallback;

    /**
     * Load budget: loadMore runs while the value is at least 0, so starting from 4 it allows five
     * requests before it stops. A successful finish in CommentListTaskListener resets it to 4.
     */
    int pendingLoads = 4;

    private boolean popupShowing = false;

    /**
     * Y of the last touch inside a row, in that view's own coordinates, written by
     * CommentTouchPositionListener; -1 until the first touch.
     */
    int touchY = -1;

    public void loadMore() {
        if (pendingLoads >= 0) {
            pendingLoads--;
            CommentRepliesRequest replyRequest = new CommentRepliesRequest(loadListener);
            // Asks for up to 50 replies for itemId; sourceId is whatever setSourceId last stored
            // and may still be null.
            replyRequest.setReplyQuery(itemId, 50, sourceId);
            // Registering with the activity comes before starting, and CommentListTaskListener
            // unregisters the task when it finishes.
            activity.registerTask(replyRequest);
            replyRequest.tryStart();
        }
    }

    private TaskListener loadListener = new CommentListTaskListener(this);

    private NewsItem2 newsItem;

    private boolean useNewLayout;

    private View.OnClickListener moreClickListener = new MoreCommentClickListener(this);

    private View.OnTouchListener touchListener = new CommentTouchPositionListener(this);

    // click reply
    private View.OnClickListener replyClickListener = new ReplyButtonClickListener(this);

    public CommentListAdapter(CommentDetailActivity activity, NewsItem2 newsItem, String docId, String itemId) {
        this.activity = activity;
        this.itemId = itemId;
        this.docId = docId;

        this.newsItem = newsItem;
        // The layout choice is read once at construction, so a later night-mode change affects
        // only adapters created afterwards.
        useNewLayout = HipuApplication.getInstance().nightMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // viewType is the ordinal returned by getItemViewType, mapped back through the cached
        // VALUES array.
        CommentViewType commentViewType = CommentViewType.VALUES[viewType];
        LayoutInflater mInflater = LayoutInflater.from(activity);
        switch (commentViewType) {
            case COMMENT: {
                View v = null;
                if (useNewLayout)
                    v = mInflater.inflate(R.layout.news_comment_item_2, parent, false);
                else
                    v = mInflater.inflate(R.layout.news_comment_item, parent, false);
                ArticleViewHolder holder = new ArticleViewHolder(v, activity.newsData, touchListener, moreClickListener,
                        activity.commentClickListener, replyClickListener);
                holder.showRelated = false;
                return holder;
            }

            case REPLY: {
                View v = null;
                if (useNewLayout)
                    v = mInflater.inflate(R.layout.news_reply_item_2, parent, false);
                else
                    v = mInflater.inflate(R.layout.news_reply_item, parent, false);
                CommentHolder holder = new CommentHolder(v, touchListener, replyClickListener);
                return holder;
            }

            case COMMENT_MORE:
                View v = null;
                if (useNewLayout)
                    v = mInflater.inflate(R.layout.news_comment_infoflow_more, parent, false);
                else
                    v = mInflater.inflate(R.layout.news_comment_infoflow_more_2, parent, false);
                MoreCommentHolder holder = new MoreCommentHolder(v, this);
                // Only the most recently created more-row's views are kept;
                // CommentListTaskListener restores their visibility after a successful load.
                loadingBar = holder.progressBar;
                moreView = holder.moreButton;
                return holder;
        }
        // Not reached for view types from getItemViewType, since all three enum values are handled
        // above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // getComment returns null for out-of-range positions. A MoreCommentHolder matches neither
        // branch below and is never bound.
        Comment item = getComment(position);

        if (holder instanceof CommentHolder) {
            CommentHolder commentHolder = (CommentHolder) holder;
            commentHolder.bind(item);
        } else if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder articleHolder = (ArticleViewHolder) holder;
            articleHolder.bind(item, newsItem);
        }
    }

    /**
     * None of these mutators call notify methods; after changing the list a caller must refresh
     * the RecyclerView.
     */
    public void insertComment(int index, Comment comment) {
        comments.add(index, comment);
    }

    public boolean addComment(Comment comment) {
        return comments.add(comment);
    }

    public boolean addComments(Collection<Comment> cs) {
        return comments.addAll(cs);
    }

    public boolean removeComment(Comment comment) {
        return comments.remove(comment);
    }

    public boolean containsComment(Comment comment) {
        return comments.contains(comment);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always COMMENT, whatever it holds. Other rows are COMMENT_MORE for the
        // marker and REPLY otherwise. For example, the list [c, r1, moreMarker] gives COMMENT,
        // REPLY, COMMENT_MORE.
        return position == 0 ? CommentViewType.COMMENT.ordinal()
                : (getComment(position) == moreMarker ? CommentViewType.COMMENT_MORE.ordinal() : CommentViewType.REPLY
                .ordinal());
    }

    public Comment getComment(int position) {
        return position >= 0 && position < comments.size() ? comments.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    private CommentPopupMenu popupMenu;

    /**
     * Shows the comment action popup, dismissing the one already showing.
     */
    final void showPopup(View v, int absY, Comment item, boolean isMine) {
        // The popup is created once per adapter and reports actions back to this adapter through
        // onCommentAction.
        if (popupMenu == null) {
            popupMenu = new CommentPopupMenu(activity, docId);
            popupMenu.setListener(this);
        }
        if (popupShowing) {
            popupMenu.dismissPopup();
            popupShowing = false;
        }
        // isMine is passed as show's reloadOnly, so true leaves only the delete button.
        popupMenu.show(v, absY, item, isMine);
        popupShowing = true;
    }

    @Override
    public void onCommentAction(int commentId, Comment comment) {
        // Only deletes are handled. The popup forwards them only after the server confirms, so the
        // list changes only after a successful delete.
        if (R.id.btn_delete == commentId && comment != null) {
            // A comment with no replyTarget is the thread's main comment, and deleting it closes
            // the whole detail screen.
            if (comment.replyTarget == null)
                activity.finish();
            else {
                removeComment(comment);
            }
            notifyDataSetChanged();

            ContentValues contentValue = new ContentValues();
            contentValue.put("docid", docId);
            contentValue.put("commentid", comment.id);

            if (null != newsItem) {
                // Decrements the count and clamps it at zero: 1 becomes 0, and 0 would become -1
                // and is reset to 0.
                newsItem.commentCount--;
                if (newsItem.commentCount < 0)
                    newsItem.commentCount = 0;
            }

            ActionTracker.trackActionWithValues(activity, "deleteComment", activity.actionSrc,
                    contentValue);
            // Posts the remaining count minus one, so three rows after removal post 2.
            EventBus.getDefault().post(new IndexedItem(docId, getItemCount() - 1));
        }
    }

    public void setNewsItem(NewsItem2 newsItem) {
        this.newsItem = newsItem;
    }
}
