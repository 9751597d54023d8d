/*
 * Hosts a news or joke page as a list whose web-view item shows the article HTML, with other
 * items, such as comments, below it. init chooses the layout manager and must run before
 * setNewsData, the scroll methods and switchContent, because those use manager. Lifecycle, load
 * and timing calls go to the web-view card, which ensureWebViewCard fetches from the adapter each
 * time. updateScrollPosition and restoreScrollPosition store and read a per-document offset in
 * UserSession.visitedDocs. switchContent jumps between the article and the rest of the list, and
 * locks the address bar with a local broadcast while it does.
 */
package com.wellatro.kepu.ui.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.comment.HipuBasedCommentActivity;
import com.wellatro.kepu.ui.content.NewsActivity;

import java.util.HashMap;

import unnamed.CenteredLinearLayoutManager;
import unnamed.ItemType;
import unnamed.ContentKind;
import unnamed.NewsContentFragment;
import unnamed.CommentViewItem;
import unnamed.WebViewData;
import unnamed.ScrollToPositionRunnable;
import unnamed.ScrollOffsetRunnable;
import unnamed.Logger2;
import unnamed.UserSession;
import unnamed.NewsItem2;
import unnamed.TextCounter;

public class NewsContentRecyclerView extends CommentRecyclerView {
	private static final String TAG2 = NewsContentRecyclerView.class.getSimpleName();
	private LinearLayoutManager manager;
	/**
	 * Sum of two dimension resources in pixels, set in init; updateScrollPosition adds it only
	 * when the article's bottom edge is in the upper 70% of the list.
	 */
	private int offsetHeight;
	private NewsItem2 newsData2;
	/**
	 * Last offset computed by updateScrollPosition; when it is nonzero, switchContent posts a
	 * delayed ScrollOffsetRunnable, and releaseVideo sets it back to 0.
	 */
	private int scrollTop = 0;

	private ProgressBar mWebViewProgressBar;
	private ContentKind contentType;
	private NewsContentFragment webViewCard;
	private HipuBasedCommentActivity activity2;

	public static String getLogTag() {
		return TAG2;
	}

	/**
	 * Static accessors give code outside the class access to the private scrollTop and
	 * unlockAddressBar.
	 */
	public static int getScrollTop(NewsContentRecyclerView view) {
		return view.scrollTop;
	}

	public static void unlockAddressBarOf(NewsContentRecyclerView view) {
		view.unlockAddressBar();
	}

	public NewsContentRecyclerView(Context context) {
		super(context);
	}

	public NewsContentRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsContentRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void init(HipuBasedCommentActivity activity, ContentKind type) {
		this.activity2 = activity;
		super.init(activity, type);
		// News uses CenteredLinearLayoutManager, whose padding setNewsData resets; every other
		// kind gets a plain LinearLayoutManager.
		if (type == ContentKind.News) {
			manager = new CenteredLinearLayoutManager(activity);
		} else {
			manager = new LinearLayoutManager(activity);
		}
		setLayoutManager(manager);
		contentType = type;
		// The two float dimensions are added first and then truncated to int.
		offsetHeight = ((int) ((getResources().getDimension(2131165217)) + (getResources()
				.getDimension(2131165218))));
	}

	/**
	 * After the superclass setter runs, the first WEB_VIEW item takes the HTML, referrer, category
	 * and flags; the loop stops at that match, so later WEB_VIEW items keep their old data.
	 */
	public void setNewsData(String html, NewsItem2 newsItem, String newsRefer, String category, NewsActivity activity,
			boolean hasNext, boolean isDestroy) {
		super.setNewsData(newsItem, newsRefer, ContentKind.News);
		newsData2 = newsItem;

		ensureWebViewCard();
		if (adapter != null) {
			adapter.setProgressBar(mWebViewProgressBar);
			
			for (int i = 0; i < adapter.getItemCount(); i++){
				CommentViewItem item = adapter.getItem(i);
				if(item.type == ItemType.WEB_VIEW ){
					((WebViewData) item.data).updateData(newsItem, html, newsRefer, category, hasNext, isDestroy);
					// Rebinds every item so the web-view holder picks up the new data, then resets
					// the centered manager's padding.
					adapter.notifyDataSetChanged();
					if (manager instanceof CenteredLinearLayoutManager){
						((CenteredLinearLayoutManager) manager).resetPadding();
					}
					
					break;
				}
			}		
			
		}
		
	}

	/**
	 * Jokes go only through the superclass setter; no web-view item is updated.
	 */
	public void setJokeData(NewsItem2 item, String referrer) {
		setNewsData(item, referrer, ContentKind.Joke);
	}

	public void pauseCard() {
		if (ensureWebViewCard()){
			webViewCard.resetPage();
		}
	}

	public void resumeCard() {
		if (ensureWebViewCard()){
			webViewCard.applyFontStyle();
		}
	}

	public void pauseWebView() {
		// Does nothing when the adapter has no web-view holder or the card has no WebView; any
		// exception from the call is swallowed.
		if (ensureWebViewCard() && webViewCard != null && webViewCard.webView != null) {
			try {
				// WebView.onPause and onResume exist from API level 11.
				if (Build.VERSION.SDK_INT >= 11) {
					webViewCard.webView.onPause();
				}
			} catch (Exception e) {

			}
		}
	}

	public void resumeWebView() {

		if (ensureWebViewCard() && webViewCard != null && webViewCard.webView != null) {
			try {
				if (Build.VERSION.SDK_INT >= 11) {
					webViewCard.webView.onResume();
				}
			} catch (Exception e) {

			}
		}
	}

	public void refreshWebView() {
		if (ensureWebViewCard()){
			webViewCard.loadNewsContent(true);
		}
	}

	public void stopWebView(){
		if (ensureWebViewCard()){
			webViewCard.clearPage();
		}
	}
	
	public boolean isMediaPlaying(){
		return ensureWebViewCard() ? webViewCard.isLoadComplete() : false;
	}
	
	/**
	 * Both timing getters return 0 when there is no card.
	 */
	public long getJsLoadDuration() {
		return ensureWebViewCard() ? webViewCard.getContentReadyDuration() : 0;
	}

	public long getPageLoadDuration() {
		return ensureWebViewCard() ? webViewCard.getLoadDuration() : 0;
	}

	/**
	 * Only the first attached web-view child counts, and only when it is taller than the list.
	 * With list height 1000, item height 3000 and top -1200, the bottom is 1800 > 700, so
	 * scrollTop = 1200 + topOffset. With bottom 600 instead, scrollTop = 3000 - 1000 + topOffset +
	 * offsetHeight. An item that fits leaves scrollTop and the store unchanged.
	 */
	public void updateScrollPosition() {
		ensureWebViewCard();
		for (int ix = 0; ix < getChildCount(); ix++) {
			View rootView = getChildAt(ix);
			if (rootView != null && isWebViewItem(rootView)){
				int h = rootView.getHeight();
				int ph = getHeight();
				if (h > ph) {
					if (rootView.getBottom() > 0.7 * ph){
						scrollTop = (-rootView.getTop() + topOffset);
					} else {
						scrollTop = (h - ph + topOffset + offsetHeight);
					}
					if (newsData2 != null){
						putScrollPosition(newsData2.docId, scrollTop);
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Writes only into an existing TextCounter, in its count field; a docId with no entry is not
	 * added.
	 */
	private void putScrollPosition(String docId, int position){
		UserSession manager = UserSession.getInstance();
		HashMap<String, TextCounter> map = manager.visitedDocs;
		if (map != null){
			TextCounter tc = map.get(docId);
			if (tc != null){
				tc.count = position;
			}
		}
	}
	
	/**
	 * Returns 0 when the map, the docId or the entry is missing.
	 */
	private int getScrollPosition(String docId){
		int position = 0;
		
		UserSession manager = UserSession.getInstance();
		HashMap<String, TextCounter> map = manager.visitedDocs;
		if (map != null && docId != null){
			TextCounter tc = map.get(docId);
			if (tc != null){
				position = tc.count;
			}
		}
		
		return position;
	}

	public void restoreScrollPosition(){
		if (newsData2 != null){
			int position = getScrollPosition(newsData2.docId);
			if (position > 0){
				// Only positive offsets are restored, 50 ms later on the view's message queue.
				postDelayed(new ScrollToPositionRunnable(NewsContentRecyclerView.this, position), 50);
			}
		}
	}
	
	private boolean isWebViewItem(View rootView) {
		int id = rootView.getId();
		// A video player root counts as a web-view item too.
		return id == R.id.web_view_item || id == R.id.video_player_item;
	}

	/**
	 * Queries the adapter again on every call, so webViewCard can turn null. Requires adapter to
	 * be set.
	 */
	private boolean ensureWebViewCard() {
		webViewCard = adapter.getWebViewHolder();
		return webViewCard != null;
	}

	/**
	 * The address bar is locked for the switch and unlocked here on the path that jumps back to
	 * the web view, or when no stored offset needs a delayed scroll.
	 */
	public void switchContent() {

		// Stopping the fling first keeps it from overriding the jump below.
		stopScroll();
		lockAddressBar();
		// With the article visible and the list not at its last item, this jumps to the index from
		// findInsertIndex; otherwise it goes back to the top.
		if (hasWebViewItem() && !isLastItem()) {
			// Saves the offset before leaving for the comments, so restoreScrollPosition can come
			// back to it.
			updateScrollPosition();
			int webViewPosition = adapter.findInsertIndex();
			manager.scrollToPositionWithOffset(webViewPosition, topOffset);
			unlockAddressBar();
		} else {
			manager.scrollToPosition(0);
			if (scrollTop != 0) {
				postDelayed(new ScrollOffsetRunnable(this), 10);
			} else {
				unlockAddressBar();
			}
		}
	
	}

	private void lockAddressBar() {
		Intent intent = new Intent("intent_addressbar");
		intent.putExtra("isLock", true);
		// sendBroadcastSync delivers to every "intent_addressbar" receiver before it returns, so
		// the lock takes effect before the scroll.
		LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(intent);
	}

	private void unlockAddressBar() {
		Intent intent = new Intent("intent_addressbar");
		intent.putExtra("isLock", false);
		LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(intent);
	}

	private boolean isLastItem() {
		// With an empty adapter, findLastVisibleItemPosition gives -1, which equals 0 - 1, so this
		// returns true.
		return manager.findLastVisibleItemPosition() == (adapter.getItemCount() - 1);
	}

	private boolean hasWebViewItem() {
		boolean b = false;
		// Checks only attached children, so an article scrolled out of the laid-out range does not
		// count.
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v != null && isWebViewItem(v)){
				b = true;
				break;
			}
		}
		return b;
	}
	
	public void setWebViewProgressBar(ProgressBar progressBar){
		mWebViewProgressBar = progressBar;
	}

	public NewsContentFragment getWebViewCard(){
		 // getRecycledView removes the view it returns from the pool and gives null when the pool
		 // has no WEB_VIEW view; this is separate from the webViewCard field.
		 return (NewsContentFragment) getRecycledViewPool().getRecycledView(ItemType.WEB_VIEW.ordinal());
	}
	
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		// Uses the card cached by the last ensureWebViewCard call; the page is blanked before
		// destroy, and both references are cleared.
		if (webViewCard != null && webViewCard.webView != null) {
			try {
				 webViewCard.webView.loadUrl("about:blank");
				 webViewCard.webView.destroy();
				 webViewCard.webView = null;
				 webViewCard = null;
			} catch(Exception e){
				Logger2.e(TAG2, "Destroy webview failed.");
			}
		}
	}

	/**
	 * Needs ensureWebViewCard to find a card whose webView is not null.
	 */
	public void loadUrl(String url) {
		ensureWebViewCard();
		webViewCard.webView.loadUrl(url);
	}

	public void releaseVideo(){
		// The page is blanked to stop the sound before clearPage; scrollTop is reset so the next
		// switchContent unlocks the address bar at once.
		adapter.setVideoReleased(true);
		if (webViewCard != null && webViewCard.webView != null){
			try {
				Logger2.d(TAG2, "Mute video sound.");
				webViewCard.webView.loadUrl("about:blank");
			} catch (Exception e1){
				
			}
		}
		stopWebView();
		scrollToPosition(0);
		Logger2.d(TAG2, "mScrollTop = " + scrollTop);  
		scrollTop = 0;
	}
}
