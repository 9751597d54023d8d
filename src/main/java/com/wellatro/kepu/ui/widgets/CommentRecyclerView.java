/*
 * RecyclerView that lists an item's comments through a CommentAdapter. init has to run before
 * setNewsData, because the adapter is built with the stored activity. setNewsData also broadcasts
 * synchronously whether the address bar hides, which it does only for jokes. setOnScrollListener
 * always installs the internal CommentScrollListener and keeps the caller's listener for
 * getScrollListener to return.
 */
package com.wellatro.kepu.ui.widgets;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.wellatro.kepu.ui.comment.HipuBasedCommentActivity;

import unnamed.CommentAdapter;
import unnamed.Comment;
import unnamed.CommentScrollListener;
import unnamed.CommentScrollRunnable;
import unnamed.ContentKind;
import unnamed.NewsItem2;

public class CommentRecyclerView extends RecyclerView {
   public static final String TAG = CommentRecyclerView.class.getSimpleName();
   public static int defaultDelay = 2000;
   public CommentAdapter adapter;
   private NewsItem2 newsData;
   private HipuBasedCommentActivity activity;
   protected int topOffset;
   private RecyclerView.OnScrollListener scrollListener;
   public boolean autoScroll = false;
   public boolean scrollToCommentPending = false;
   private RecyclerView.OnScrollListener internalScrollListener = new CommentScrollListener(this);

   public CommentRecyclerView(Context context) {
      super(context);
   }

   public CommentRecyclerView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public CommentRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   public void init(HipuBasedCommentActivity activity, final ContentKind contentKind) {
      this.activity = activity;
      if (contentKind != ContentKind.Joke) {
         // Non-joke content leaves this offset above the first comment row when jumping to
         // comments, so the row sits below the bar; jokes use no offset.
         topOffset = (int) getResources().getDimension(2131165221);
      } else {
         topOffset = 0;
      }
   }

   public static RecyclerView.OnScrollListener getScrollListener(CommentRecyclerView commentRecyclerView) {
      return commentRecyclerView.scrollListener;
   }

   public void setNewsData(NewsItem2 item, String from, ContentKind contentKind) {
      sendAddressBarState(contentKind);

      this.newsData = item;
      adapter = new CommentAdapter(activity, this, contentKind);
      setAdapter(adapter);

      adapter.setData(newsData, from, contentKind);
      adapter.setExpanded(true);
   }

   private void sendAddressBarState(ContentKind contentKind) {
      Intent intent = new Intent("intent_addressbar");
      if(contentKind == ContentKind.Joke) {
         intent.putExtra("hideAddressBar",true);
      } else {
         intent.putExtra("hideAddressBar",false);
      }
      LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(intent);
   }

   @Override
   public void setOnScrollListener(RecyclerView.OnScrollListener l) {
      // The given listener is never registered directly; the internal one is installed instead,
      // and a null argument keeps the listener stored before.
      super.setOnScrollListener(internalScrollListener);
      if (l != null) {
         scrollListener = l;
      }
   }

   /**
    * Brings the comment part's first row to the top, below the bar, once the comments that were
    * waited for have arrived.
    */
   public void setToComment() {
      scrollToCommentPending = false;
      ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(adapter.findInsertIndex(), topOffset);
   }

   /**
    * Stops the idle-scroll paging until the adapter offers a next page again.
    */
   public void resetLoadMore() {
      adapter.needsLoad = false;
   }

   public void scrollToComment(Comment comment) {
      // Replies are located through their parent, so the list scrolls to the top-level comment's
      // row.
      Comment rootComment = comment.parent != null ? comment.parent : comment;
      int index = adapter.indexOfComment(rootComment);
      if (index != -1) {
         RecyclerView.LayoutManager layoutManager = getLayoutManager();
         if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(index > 1 ? index - 1 : 0, 0);
            postDelayed(new CommentScrollRunnable(this, index), 1500);
         }
      }
   }
}
