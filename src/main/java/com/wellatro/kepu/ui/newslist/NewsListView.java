/*
 * Hosts a pull-to-refresh news list that binds a data source to an adapter, finishes refreshes
 * when loads report back, and opens a news page when a row is clicked. setParams must run first:
 * its first call builds the list, adapter and listeners, and each call replaces the data source
 * created by NewsListFactory with this view as its listener. The source reports through
 * onLoadStateChanged, which may re-post itself until the list stops sliding or scrolling, then
 * updates the footer, status listener and refresh indicator. Attach and detach register and
 * unregister this view on EventBus and pause or resume prefetching. On detach, the count of
 * distinct news documents seen on screen is reported. When stickyDateHeader is set, a date header
 * that is not a list child is measured, laid out and drawn by this view on top of the list.
 */
package com.wellatro.kepu.ui.newslist;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.content.NewsActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.Reference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

import unnamed.FlaggedItem;
import unnamed.BaseItem;
import unnamed.PositionedItem;
import unnamed.SimpleItem;
import unnamed.IndexedItem;
import unnamed.IdentifiedItem;
import unnamed.FlaggedIdItem;
import unnamed.ActionTracker;
import unnamed.ListViewNames;
import unnamed.Task;
import unnamed.TaskListener;
import unnamed.AdPopupManager;
import unnamed.DelayedLoadRunnable;
import unnamed.DataTaskListener;
import unnamed.RefreshListener4;
import unnamed.ScrollListener;
import unnamed.ItemClickHandler;
import unnamed.ItemLongClickHandler;
import unnamed.RemoveAnimationListener;
import unnamed.DefaultLocalCityListener;
import unnamed.DeferredCompleteRunnable;
import unnamed.DateDividerChangeListener;
import unnamed.StatusListener;
import unnamed.BeforeRefreshListener;
import unnamed.ChannelSearchHintListener;
import unnamed.ContentImageListener;
import unnamed.LocalCityListener;
import unnamed.ErrorCallback;
import unnamed.NewsListAdapter;
import unnamed.ChannelListSource;
import unnamed.KeywordNewsList;
import unnamed.BaseNewsList;
import unnamed.NewsListListener;
import unnamed.NewsListFactory;
import unnamed.ListItemExposureTracker;
import unnamed.ToastUtil;
import unnamed.Logger2;
import unnamed.NetworkUtil;
import unnamed.Stats;
import unnamed.Channel2;
import unnamed.UserSession;
import unnamed.CardItem;
import unnamed.NewsItem2;
import unnamed.CardType;
import unnamed.CardType2;

public class NewsListView extends PullToRefreshListView implements NewsListListener {
	
	private static final String LOG_TAG = NewsListView.class.getSimpleName();
	
	private NewsListAdapter adapter;
	private ListItemExposureTracker listViewHelper;
	/**
	 * Shared fallback that the setter restores when given null, so locationSwitchListener is never
	 * null and onLoadStateChanged calls it without a check.
	 */
	private static LocalCityListener DEFAULT_LOCATION_LISTENER = new DefaultLocalCityListener();
	private LocalCityListener locationSwitchListener = DEFAULT_LOCATION_LISTENER;
	private ContentImageListener keywordChannelNameListener;
	private ChannelSearchHintListener channelSearchHintListener;
	/**
	 * Set on the first setParams call so setupListView runs only once, however many times the
	 * source is replaced.
	 */
	private boolean initialized = false;
	
	/**
	 * Placeholder values until setupListView copies the application's display metrics.
	 */
	float density = 1.0f;
	int screenWidth = 480;
	
	private ListView listView;
	/**
	 * Only inflated when stickyDateHeader is on; while null, every header method does nothing.
	 */
	public View headerView = null;
	private TextView titleText = null;
	private TextView subtitleText = null;
	boolean nightMode = false;
	/**
	 * True between detach (or releaseAds) and the next attach; notifyDataChanged skips adapter
	 * refreshes while it is set.
	 */
	public boolean detached = false;
	
	// common listeners
	private BeforeRefreshListener beforeRefreshListener;
	private DateDividerChangeListener dateDividerChangeListener = null;
	private StatusListener statusListener = null;
	
	// feature flags
	public boolean stickyDateHeader = false;
	private boolean searchMode;
	
	public TextView footerView = null;
	/**
	 * Integer.MIN_VALUE marks "not yet set": the first setHeaderOffset call always applies, and
	 * the header size is captured on the first measure only.
	 */
	int headerOffset = Integer.MIN_VALUE;
	int headerWidth = Integer.MIN_VALUE;
	int headerHeight = Integer.MIN_VALUE;
	String lastTitle = null;
	String channelName = null;
	
	boolean showRoleTip = false;
	boolean showHeader = true;
	
	// scroll
	int pendingPosition = -1;
	
	private int sourceType = -1;
	private String channelId;
	private String keywords = null;
	private String wordId = null;
	private String sourceName = null;
	private Bundle params = null;
	private BaseNewsList dataSource = null;
	private boolean loadContentWhenInit = true;
	String ptTag = null;
	
	/**
	 * Scroll state pushed in by setListViewMovingStatus; on low-end devices a touch-scroll state
	 * defers load completion, and -1 makes onLoadStateChanged stop after its deferral checks.
	 */
	private int movingStatus;
	private ErrorCallback searchErrorListener;
	private int lastReachedPosition = -1;
	
	private ArrayList<CardItem> dataItems = new ArrayList<CardItem>();
	/**
	 * Tasks are held through references; releaseAds clears the listener of every task still
	 * reachable.
	 */
	private LinkedList<Reference<Task>> watchedRefs = new LinkedList<Reference<Task>>();
	private int reservedIndex = -1;
	
	/**
	 * Distinct document ids seen on screen; displayedNewsCount rises only when an id is new to
	 * this set.
	 */
	HashSet<String> shownDocIds = new HashSet<String>(3000);
	int displayedNewsCount = 0;
	/**
	 * Snapshot of displayedNewsCount taken on attach, so detach can work out how many were shown
	 * while attached.
	 */
	int attachedNewsCount = 0;
	
	AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler(this);
	AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickHandler(this);
	
	TaskListener adCallback = new DataTaskListener(this);
	
	public NewsListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}
	
	public NewsListView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	public NewsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Index 0 of the styleable array is read as the sticky-header flag; the finally block
		// recycles the array even if the read throws.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.wellatro_attr, 0, 0);
		try {
			// sticky header is incompatible with api level < 11
			int apiLevel = Build.VERSION.SDK_INT;
			// Below level 11 the attribute is not read at all.
			if (apiLevel < 11){
				stickyDateHeader = false;
			}
			else {
				stickyDateHeader = a.getBoolean(0, false);
			}
		}
		finally {
			a.recycle();
		}
	}
	
	public NewsListView(Context context) {
		super(context);
	}
	
	public void setPtTag(String pt) {
		ptTag = pt;
	}
	
	public String getPtTag() {
		return ptTag;
	}

	/**
	 * Replaces the list's data source. The old source has its prefetch paused and its listener
	 * cleared, and a new one is built from the type and bundle, then started and bound to the
	 * adapter. Fields read from the bundle keep their earlier values when the bundle is null.
	 * channelName falls back to sourcename, then to keywords: a bundle with only sourcename "A"
	 * gives channelName "A".
	 */
	public void setParams(int type, Bundle localParams) {
		if (localParams != null) {
			showRoleTip = localParams.getBoolean("showRoleTip", false);
		}
		
		if (!initialized) {
			initialized = true;
			// Must come before adapter.setData below, because the adapter is created in
			// setupListView.
			setupListView();
		}
		
		// 9: keyword list
		if (type != 9) {
			// Only the pull-from-start loading layout gets these three labels; type 9 keeps the
			// library defaults.
			LoadingLayoutProxy proxy = (LoadingLayoutProxy) getLoadingLayoutProxy(true, false);
			proxy.setReleaseLabel("释放后推荐新内容");
			proxy.setRefreshingLabel("正在努力计算中...");
			proxy.setPullLabel("下拉推荐新内容");
		}
		
		if (dataSource != null) {
			dataSource.pausePrefetch();
			dataSource.addListener(null);
		}
		
		dataSource = null;
		sourceType = type;
		params = localParams;
		
		if (localParams != null) {
			channelId = localParams.getString("channelid");
			keywords = localParams.getString("keywords");
			wordId = localParams.getString("wordId");
			sourceName = localParams.getString("sourcename");
			channelName = localParams.getString("channelname");
			loadContentWhenInit = localParams.getBoolean("loadContentWhenInit", true);
		}
		
		if (channelName == null && sourceName != null){
			channelName = sourceName;
		}
		
		if (channelName == null && keywords != null){
			channelName = keywords;
		}

		// The factory can return null; then the warning is logged and the adapter keeps its
		// previous data.
		dataSource = NewsListFactory.create(type, localParams);
		
		if (dataSource != null) {
			if (searchMode) {
				if (dataSource instanceof ChannelListSource)
					((ChannelListSource)dataSource).setRefreshing(true);
				else if (dataSource instanceof KeywordNewsList)
					((KeywordNewsList)dataSource).setRefreshing(true);
			}
			
			if (loadContentWhenInit) {
				// Passing this as the listener is what routes later load results into
				// onLoadStateChanged.
				dataSource.start(this, null);
			}
			
			if (dataSource.isEmpty()) {
				if (statusListener != null) statusListener.showLoading(true);
			} else {
				if (statusListener != null) statusListener.showLoading(false);
			}
			
			// 15: push list
			if (sourceType == 15)
			    showHeader = false;
			
			// Push lists (type 15) are bound with showHeader false; every other type uses the
			// current showHeader value.
			adapter.setData(dataSource, sourceType, channelId, stickyDateHeader, showHeader);
			adapter.notifyDataSetChanged();
			
			if (footerView != null)
			    footerView.setText(R.string.update_ui_now);
			
			// Schedules DelayedLoadRunnable 4000 ms after each successful source switch.
			postDelayed(new DelayedLoadRunnable(this), 4000);
		} else {
			Logger2.warn(LOG_TAG, "get correct data source failed. Close News ListView.");
		}
	}
	
	/**
	 * Reads night mode and display metrics, then wires the exposure tracker as the adapter's data
	 * callback, the click listeners, the themed selector and the refresh and scroll listeners.
	 * Long-click is attached only when the application uses its default server URL. The sticky
	 * header is inflated last, using the flag set by the attribute constructor.
	 */
	private void setupListView() {
	    nightMode = HipuApplication.getInstance().nightMode;
		listView = getRefreshableView();
		
		DisplayMetrics dm = HipuApplication.getInstance().getDisplayMetrics();
		density = dm.density;
		screenWidth = dm.widthPixels;
		
		listViewHelper = new ListItemExposureTracker(listView);
		
		adapter = new NewsListAdapter(this);
		adapter.setDataCallback(listViewHelper);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		
		if (HipuApplication.getInstance().isDefaultServerUrl())
		    listView.setOnItemLongClickListener(itemLongClickListener);
		
		if (nightMode)
		    listView.setSelector(R.drawable.list_done_button_night_select);
		else
		    listView.setSelector(R.drawable.list_done_button_select);
		
		setupRefreshListeners();
		
		if (stickyDateHeader)
		    inflateHeader();
	}
	
	private void setupRefreshListeners() {
		// Header text grey is lighter in night mode than in day mode.
		if (nightMode)
			getLoadingLayoutProxy().setHeaderTextColor(Color.rgb(0xac, 0xac, 0xac));
		else
			getLoadingLayoutProxy().setHeaderTextColor(Color.rgb(0x77, 0x77, 0x77));
		
		setOnRefreshListener(new RefreshListener4(this));
		setOnScrollListener(new ScrollListener(this));
	}
	
	/**
	 * Counts documents on screen over adapter positions from topIdx inclusive to bottomIdx
	 * exclusive. Only joke cards and the three news image card types count, with their payload
	 * read as NewsItem2. If rows hold docs a, b, a, the set add fails for the second a, so
	 * displayedNewsCount rises by 2.
	 */
	private void markDocsShown(int topIdx, int bottomIdx) {
		for (int i=topIdx; i<bottomIdx; i++) {
			CardItem item = (CardItem) adapter.getItem(i);
			if (item != null && (item.cardType == CardType.JOKE || item.cardType == CardType.NEWS_BIG_IMAGE || item.cardType == CardType.NEWS_MULTI_IMAGE || item.cardType == CardType.NEWS_ONE_IMAGE)) {
				NewsItem2 news = (NewsItem2) item.payload;
				
				if (shownDocIds.add(news.docId)) {
					displayedNewsCount++;
				}
			}
		}
	}
	
	/**
	 * Inflated with this view as parent only to get layout params (attach false), so it is never a
	 * child; dispatchDraw and onLayout handle it directly.
	 */
	private void inflateHeader() {
	    LayoutInflater inflater = LayoutInflater.from(getContext());
	    if (nightMode) 
            headerView = inflater.inflate(R.layout.date_divider_header_night, this, false);
	    else
	        headerView = inflater.inflate(R.layout.date_divider_header, this, false);
	    
	    titleText = (TextView) headerView.findViewById(R.id.date_text);
	    subtitleText = (TextView) headerView.findViewById(R.id.tag_pt);
	    // The comment-count part of the divider layout is always hidden in this header.
	    headerView.findViewById(R.id.cmtCntLayout).setVisibility(View.GONE);
	    
	    final int oldHeight = headerView.getLayoutParams().height;
	    headerView.getLayoutParams().height = oldHeight + 1;
	}
	
	public void setDateDividerChangeListener(DateDividerChangeListener l) {
		dateDividerChangeListener = l;
	}
	
	@Override
	public void onDetachedFromWindow() {
		EventBus.getDefault().unregister(this);
		onCleanup();
		detached = true;
		
		if (dataSource != null)
			dataSource.pausePrefetch();
		
		super.onDetachedFromWindow();
		
		int delta = displayedNewsCount - attachedNewsCount;
		if (delta > 0)
			Stats.trackCount(getContext(), "listDispNewsCnt", null, delta);
		
		reportDisplayCount();
	}
	
	/**
	 * Does nothing at zero; resetting to zero makes the next attach snapshot start from 0.
	 */
	private void reportDisplayCount() {
		if (displayedNewsCount > 0) {
			Logger2.debug(LOG_TAG, "**** listDispNewsCnt = " + displayedNewsCount);
			Stats.trackCount(getContext(), "listDispNewsCnt", null, displayedNewsCount);
			displayedNewsCount = 0;
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if (dataSource != null)
			dataSource.resumePrefetch();
		
		// Snapshot used by onDetachedFromWindow to compute how many news were shown during this
		// attachment. The detached flag is cleared here.
		detached = false;
		attachedNewsCount = displayedNewsCount;
		EventBus.getDefault().register(this);
	}
	
	public void setStatusListener(StatusListener l) {
		statusListener = l;
	}
	
	/**
	 * User taps use the view's own sourceType as the entry type.
	 */
	public void openNewsItem(CardItem item, boolean commentFromOffline) {
		launchNewsActivity(true, item, false, commentFromOffline);
	}
	
	/**
	 * The scrolled variant passes selectByUser false, which sets the entry type to 17 and
	 * "is_joke" to true in the intent.
	 */
	public void openNewsItemScrolled(CardItem item, boolean openComment, boolean showOfflineComment) {
		launchNewsActivity(false, item, openComment, showOfflineComment);
	}
	
	/**
	 * Builds the NewsActivity intent from the clicked card and the view's source settings, and
	 * puts the current source in UserSession. Doc ids of the visible rows are collected for click
	 * tracking. A tracking exception falls back to a minimal click record, and the activity starts
	 * either way.
	 */
	private void launchNewsActivity(boolean selectByUser, CardItem item, boolean openComment, boolean commentFromOffline) {
		NewsItem2 news = (NewsItem2) item.payload;
		
		int actionEntryType = sourceType;
		if (!selectByUser) {
			actionEntryType = 17;
		}
		
		if (news != null) {
			Intent intent = new Intent(getContext(), NewsActivity.class); 
			intent.putExtra("docid", news.docId);
			intent.putExtra("index", item.listPosition);
			
			intent.putExtra("is_joke", !selectByUser);
			intent.putExtra("source_type", sourceType);
			intent.putExtra("channelid", channelId);
			intent.putExtra("keywords", keywords);
			
			intent.putExtra("wordId", wordId);
			intent.putExtra("sourcename", sourceName);
			intent.putExtra("params", params);
			intent.putExtra("refineView", commentFromOffline);
			intent.putExtra("has_sticky_date_header", stickyDateHeader);
			
			if (openComment)
				intent.putExtra("scroll_to_comment", true);
			
			if (!TextUtils.isEmpty(ptTag))
			    intent.putExtra("PT", ptTag);
			
			if (!TextUtils.isEmpty(item.key))
				intent.putExtra("description", item.key);
			
			dataSource.getNewsList();
			if (dataSource != null) {
				// The current source is handed over through UserSession for the opened
				// activity.
				UserSession.getInstance().bannerCache = dataSource;
			}
			
			try {
				ListView lv = getRefreshableView();
				int firstPos = lv.getFirstVisiblePosition();
				int lastPos = lv.getLastVisiblePosition();
				
				// For first 4 and last 8 visible, count is 4, docids has 5 slots and the loop
				// reads children 0 to 3.
				int count = lastPos - firstPos;
				
				String[] docids = new String[count + 1];
				String[] channelids = null;
				
				if (sourceType == 1) {
					channelids = new String[count];
				}
				
				for (int i=firstPos; i<lastPos; i++) {
					View view = lv.getChildAt(i - firstPos);
					if (view != null && view.getTag() != null) {
					    Object tag = view.getTag();
						if (tag instanceof CardItem) {
						    CardItem currentItem = (CardItem) tag;
							if (currentItem.itemType == CardType2.NEWS || currentItem.itemType == CardType2.NEWSLIST) {
								NewsItem2 ni = (NewsItem2) currentItem.payload;
								if (ni != null) {
									docids[i - firstPos] = ni.docId;
									if (sourceType == 1) {
									    channelids[i - firstPos] = ni.channelId;
									}
								}
							}
						}
					}
				}
				
				String cid = null;
				if (news != null) {
					cid = news.channelId;
				}
				
				// The news item's channel is kept only when it is non-empty and the view's
				// channelId starts with "-". channelId "-5" with news channel "c1" gives "c1";
				// channelId "c7" always gives "c7".
				if (TextUtils.isEmpty(cid) || !channelId.startsWith("-")) {
					cid = channelId; 
				}
				
				String section = ListViewNames.getListViewName(sourceType);
				// News data types 4 and 5 are tracked under the "topic" section instead of the
				// list name.
				if (news.dataType == 4 || news.dataType == 5) {
				    section = "topic";
				}
				
				// Push lists record a push-list read instead of a normal document click.
				if (sourceType == 15) {
				    ActionTracker.trackReadPushListDoc(getContext(), 
				            news.docId, "news", "pushNewsList", ptTag);
				}
				else {
				    ActionTracker.trackClickDoc(getContext(), 
                            news.docId, cid, keywords, section, docids, channelids, null,
                            news != null ? news.meta : null, actionEntryType);
				}
			} catch (Exception ex) {
				ActionTracker.trackClickDoc(getContext(), news.docId,
						null, null, "newslist", null, null, null,
						null, actionEntryType);
			}
			
			// Starts with a slide-in from the right and a slide-out to the left, with no request
			// code.
			startIntentWithAnim(intent);
		}
	}
	
	/**
	 * Skipped while detached and before setupListView has created the adapter.
	 */
	public void notifyDataChanged() {
		if (!detached && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	private void clearArkCaches() {
		AdPopupManager.clear();
	}
	
	/**
	 * Slides the row left by its full width over 300 ms at a fixed vertical offset equal to its
	 * layout height. RemoveAnimationListener gets the view, its measured height and the id.
	 */
	public void animateRemoveView(View view, final int id) {
		if (view != null) {
			final int height = view.getHeight();
			final int width = view.getWidth();
			final View fview = view;
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			
			TranslateAnimation animation = new TranslateAnimation(
					0, -width, lp.height, lp.height);
			animation.setDuration(300);
			
			animation.setAnimationListener(new RemoveAnimationListener(this, fview, height, id));
			
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			
			view.startAnimation(animation);
		}
	}
	
    public void notifyAdapterPosition(final int selected) {
        adapter.onItemClicked(selected);
    }
	
	/**
	 * Jumps to the top, then asks the source for the first page of default size unless a refresh
	 * is already running. The refresh indicator is shown only if the source reports that a fetch
	 * started.
	 */
	public void refreshFromTop(boolean setSelection) {
		final ListView lv = getRefreshableView();
		lv.setSelection(0);
		
		// start fetching new content
		if (dataSource != null) {
			if (!isRefreshing()) {
				boolean start = dataSource.fetchNewsList(0, BaseNewsList.defaultPageSize, setSelection);
				if (start)
					setRefreshing();
			}
		}
	}
	
	/**
	 * Matches tasks by hash code of the referent; references whose task is already gone never
	 * match.
	 */
	public void removeAdRef(Task ref) {
		for (int i=0; i<watchedRefs.size(); i++) {
			Reference<Task> jref = watchedRefs.get(i);
			if (jref.get() != null && jref.get().hashCode() == ref.hashCode()) {
				watchedRefs.remove(i);
			}
		}
	}
	
	/**
	 * Live tasks lose their listener, and the view is marked detached so later data changes no
	 * longer refresh the adapter.
	 */
	public void releaseAds() {
		for (Reference<Task> ref : watchedRefs) {
			Task jref = ref.get();
			if (jref != null) {
				jref.setListener(null);
			}
		}
		
		detached = true;
		onCleanup();
	}
	
	public void setOnLocationSwitchedListener(LocalCityListener l) {
		if (l != null) {
			locationSwitchListener = l;
		}
		else {
			locationSwitchListener = DEFAULT_LOCATION_LISTENER;
		}
	}
	
	public void setOnkeywordChannelNameListener(ContentImageListener l){
		keywordChannelNameListener = l;
	}
	
	public void setOnChannelSearchHintChangedListener(ChannelSearchHintListener l){
		channelSearchHintListener = l;
	}
	
	public void setListViewMovingStatus(int newStatus) {
		movingStatus = newStatus;
	}

	@Override
	public void onLoadStateChanged(int state, boolean hasError, int errorResId) {
		if (!HipuApplication.getInstance().isLowEndDevice()) {
			Rect r = new Rect();
			getGlobalVisibleRect(r);
			DisplayMetrics dm = HipuApplication.getInstance().getDisplayMetrics();
			int width = dm.widthPixels;
			
			if (r.left != 0 || r.right != width) {
				// current list view is sliding
				postDelayed(new DeferredCompleteRunnable(this, state, hasError, errorResId), 300);
				return;
			}
		}
		else if (movingStatus == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			postDelayed(new DeferredCompleteRunnable(this, state, hasError, errorResId), 100);
			return;
		}
		
		if (movingStatus == -1) {
			return;
		}
		
		// Keyword sources report their result cursor, token and extra as the channel name, type
		// and image.
		if (dataSource != null && dataSource instanceof KeywordNewsList) {
			String channelName = ((KeywordNewsList) dataSource).getResultCursor();
			String channelType = ((KeywordNewsList) dataSource).getResultToken();
			String channelImage = ((KeywordNewsList) dataSource).getResultExtra();
			if (keywordChannelNameListener != null) {
				Channel2 c = new Channel2();
				c.name = channelName;
				c.type = channelType;
				c.image = channelImage;
				keywordChannelNameListener.onImageItem(c);
			}
		}

		// A non-empty first-page key from a channel source is passed with the last-page key as the
		// detected city. The listener gets a copy of the source's channel, not the channel itself.
		if(dataSource!=null && dataSource instanceof ChannelListSource){
			String resultCursorLoc = ((ChannelListSource)dataSource).getFirstPageKey();
			String resultExtraLoc = ((ChannelListSource)dataSource).getLastPageKey();
			if(!TextUtils.isEmpty(resultCursorLoc)){
				locationSwitchListener.onCityDetected(resultCursorLoc,resultExtraLoc);
			}
			if(keywordChannelNameListener!=null){
				Channel2 c = ((ChannelListSource)dataSource).getChannel();
				if(c!=null){
					Channel2 c1 = new Channel2();
					c1.name = c.name;
					c1.type = c.type;
					c1.image = c.image;
					keywordChannelNameListener.onImageItem(c1);
				}
			}
		}
		
		// The source's cursor doubles as the channel search hint when non-empty.
		String channelSearchHint = dataSource.getCursor();
		if(!TextUtils.isEmpty(channelSearchHint)&& channelSearchHintListener!=null){
			channelSearchHintListener.onSearchHint(channelSearchHint);
		}

		if (dataSource.getNewsList() == null || dataSource.getNewsList().size() < 1) {
			if (footerView != null) {
			}
		}
		
		// Once the source has no more records, the footer changes to the pull-to-update notice.
		if (dataSource.isNoMoreRecords() && footerView != null)
		    footerView.setText(R.string.notice_refresh_to_update);
		
		// State 0 broadcasts that loading has ended.
		if (state == 0){
			Intent loadEndIntent = new Intent("com.wellatro.kepu.newslist_loading");
			loadEndIntent.putExtra("loading", false);
			getContext().sendBroadcast(loadEndIntent);
		}
		
		onRefreshComplete();
		
		if (statusListener != null) 
		    statusListener.showLoading(false);
		
		// Toasts only for state 0 with no error flag and a positive resource id. The no-network
		// message is never toasted, and "no results" goes to the search error listener and the
		// empty view instead.
		if (state == 0 && !hasError && errorResId > 0) {
			if (errorResId != R.string.error_no_network) {
				if (errorResId == R.string.search_no_results) {
					if (searchErrorListener != null) {
						searchErrorListener.onError();
						statusListener.showEmptyView(true);
					}
				}
				else 
				    ToastUtil.showToastRes(errorResId, false);
			}
		}
		
		// A default list (type 0) is activated when its load reaches state 0.
		if (state == 0 && sourceType == 0) {
		    dataSource.onActivated();
		}
		
		if (state == 0)
		    showEmptyMessage();
		
		// On error the list is hidden, the adapter is refreshed and the list is shown again. The
		// sticky header reappears only when dataItems is non-empty.
		if (hasError && adapter != null) {
			getRefreshableView().setVisibility(View.GONE);
			final ListView lv = getRefreshableView();
			adapter.notifyDataSetChanged();
			getRefreshableView().setVisibility(View.VISIBLE);
			
			if (headerView != null && dataItems.size() > 0) {
				headerView.setVisibility(View.VISIBLE);
			}
		}

		if (hasError) {
			LinkedList<NewsItem2> items = dataSource.getNewsList();
			if (statusListener != null) {
				statusListener.showLoading(false);

				if (items == null || items.size() < 1)
					statusListener.showEmptyView(true);
				else
					statusListener.showEmptyView(false);
			}
		}
		
		// Caching and prefetch follow only when content loading is enabled for this view.
		if (loadContentWhenInit) {
			dataSource.cacheAndPrefetch();
		}
	}
	
	public void setSearchErrorListener(ErrorCallback l) {
		searchErrorListener = l;
	}

	/**
	 * Picks the status text after a load. Search mode, no listener, and types 13 and 15 show
	 * nothing. With no items, type 4 shows the history text; once setParams has run, the
	 * initialized branch shows nothing. With items, a first item of data type 10 gives the
	 * recommended notice with the total, type 4 the history notice, and others the channel notice.
	 * Any exception is swallowed.
	 */
	private void showEmptyMessage() {
		if (searchMode || statusListener == null 
				|| sourceType == 13
				|| sourceType == 15) return;
		
		try {
			int totalCount = dataSource.getTotalCount();
			if (totalCount < 1) {
				if (initialized) {
				} else if (sourceType == 4) {
					statusListener.showStatusText(getContext().getString(R.string.empty_history));
				} else if (searchMode) {
					statusListener.showStatusText(getContext().getString(R.string.empty_search));
				} else {
					if (NetworkUtil.isNetworkAvailable()) {
						statusListener.showStatusText(getContext().getString(R.string.empty_no_pushes));
					}
				}
			} else {
				if (dataSource.getNewsList().size() > 0 && dataSource.getNewsList().get(0).dataType == 10) {
					statusListener.showStatusText(getContext().getString(R.string.notice_recommended, totalCount));
				} else if (sourceType == 4) {
					statusListener.showStatusText(getContext().getString(R.string.notice_all_read_history, totalCount));
				} else {
					statusListener.showStatusText(getContext().getString(R.string.notice_all_read_channel, totalCount));
				}
			}
		} catch (Exception ex) {}
	}

	/**
	 * Empty hook that both onDetachedFromWindow and releaseAds call.
	 */
	public void onCleanup() {
	    
	}
	
	/**
	 * Calls a public no-argument showMask method on the hosting activity by reflection; a missing
	 * method or any other failure is ignored.
	 */
	public void showMaskIfActivity(boolean shouldShow) {
		Context c = getContext();
		if (c instanceof Activity && shouldShow) {
			Class<?> cl = c.getClass();
			try {
				Method mid = cl.getMethod("showMask");
				mid.invoke(c);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Request code -1 means a plain start, any other value a start for result. The transition is
	 * overridden after starting; a non-activity context only logs a warning.
	 */
	public void startActivityWithAnim(Intent intent, int in, int out, int reqCode) {
		Context context = getContext();
		if (!(context instanceof Activity)) {
			Logger2.warn(LOG_TAG, "Cannot launch intent");
		} else {
			Activity activity = (Activity) context;
			if (reqCode != -1) {
				activity.startActivityForResult(intent, reqCode);
			} else {
				activity.startActivity(intent);
			}
			
			activity.overridePendingTransition(in, out);
		}
	}
	
	private void startIntentWithAnim(Intent intent) {
		startActivityWithAnim(intent, R.anim.slide_right_in, R.anim.slide_left_out, -1);
	}

	public BaseNewsList getDataSource() {
		return dataSource;
	}

	/**
	 * Returns 0 when there is no source or its list is null.
	 */
	public int getCurrentCount() {
	    return dataSource != null && dataSource.getNewsList() != null 
	            ? dataSource.getNewsList().size() : 0;
	}
	
	public void setSearchMode(boolean on) {
		searchMode = on;
	}
	
	@Override
	protected boolean isReadyForPullStart() {
		// Search mode turns off pull-to-refresh from the start edge.
		if (searchMode) return false;
		
		return super.isReadyForPullStart();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The header is drawn after the list's children so it appears on top of them.
		super.dispatchDraw(canvas);
		if (headerView != null && headerView.getVisibility() != View.GONE) {
			drawChild(canvas, headerView, 0);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The header sits at x 0 and at its top margin, the margin that setHeaderOffset adjusts
		// below level 11.
		if (headerView != null) {
			MarginLayoutParams lp = (MarginLayoutParams) headerView.getLayoutParams();
			int left = 0;
			int top = lp.topMargin;
			headerView.layout(left, top, left+headerView.getMeasuredWidth(), top+headerView.getMeasuredHeight());
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureHeader(headerView);
		}
	}
	
	/**
	 * Measured at exactly this view's width with unbounded height. Width and height are stored
	 * only the first time, and that size bounds the area setHeaderOffset invalidates.
	 */
	private void measureHeader(View child) {
		if (child != null) {
			measureChild(child, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			
			if (headerWidth == Integer.MIN_VALUE || headerHeight == Integer.MIN_VALUE) {
				headerWidth = headerView.getMeasuredWidth();
				headerHeight = headerView.getMeasuredHeight();
			}
		}
	}
	
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setHeaderOffset(int offset) {
        if (headerOffset == Integer.MIN_VALUE || headerOffset != offset) {
            headerOffset = offset;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                headerView.setTranslationY(headerOffset);
            else {
                final MarginLayoutParams lp = (MarginLayoutParams) headerView.getLayoutParams();
                lp.topMargin = headerOffset;
                headerView.setLayoutParams(lp);
            }
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                headerView.setAlpha(1 + (float)offset / headerView.getMeasuredHeight());
            
            // invalidate only header related region
            invalidate(0, 0, headerWidth, headerHeight);
        }
    }
	
	/**
	 * Takes the last visible child tagged with a CardItem. If one exists, marks the visible rows
	 * as shown, turning the inclusive last position into an exclusive bound: positions 2 to 6 are
	 * marked as 2 up to 7. The header offset is then reset to 0.
	 */
	public void refreshVisibleHeader() {
		ListView lv = getRefreshableView();
		
		CardItem item = null;
		for (int i=0; i<lv.getChildCount(); i++) {
			View view = lv.getChildAt(i);
			if (view == null) continue;
			
			Object tag = view.getTag();
			if (tag instanceof CardItem) {
				item = (CardItem) tag;
			}
		}
		
		if (item != null) {
			// The visible rows are the index range for markDocsShown.
			markDocsShown(lv.getFirstVisiblePosition(), lv.getLastVisiblePosition() + 1);
		} else if (dataItems.size() > 0 && lv.getChildCount() > 0) {
			View view = lv.getChildAt(0);
			if (view != null) {
				Object tag = view.getTag();
				if (tag instanceof CardItem) {
					item = (CardItem) tag;
					if (item.itemType == CardType2.NEWS) {
						markDocsShown(lv.getFirstVisiblePosition(), lv.getLastVisiblePosition() + 1);
					}
				}
			}
		}
		
		setHeaderOffset(0);
	}
	
	@Override
	protected void onReset() {
		super.onReset();
		if (headerView != null)
			headerView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onRefreshing(boolean doScroll) {
		super.onRefreshing(doScroll);
		if (headerView != null)
			headerView.setVisibility(View.GONE);
	}
	
	@Override
	protected void onReleaseToRefresh() {
		super.onReleaseToRefresh();
		if (headerView != null)
			headerView.setVisibility(View.GONE);
	}
	
    /**
     * Updates only when the title differs from the shown one, keeping the old title in lastTitle;
     * the current text is cast to String.
     */
    public void setHeaderText(String title, String pt) {
        if (title != null && headerView != null) {
            String oldTitle = (String) titleText.getText();
            if (!title.equals(oldTitle)) {
                lastTitle = oldTitle;
                titleText.setText(title);
                subtitleText.setText(pt);
            }
        }
    }
    
    public void setFooterView(TextView tv) {
        footerView = tv;
    }
    
	/**
	 * Only acts when loading was off: it starts the current source with this view as listener and
	 * refreshes the adapter.
	 */
	public void enableContentLoading() {
		if (!loadContentWhenInit) {
			loadContentWhenInit = true;
			if (dataSource != null)
				dataSource.start(this, null);
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}
	
	public boolean isLoadContentWhenInit() {
		return loadContentWhenInit;
	}

	public int getLastReachedPosition() {
		return lastReachedPosition;
	}
	
	public void resetLastReachedPosition() {
		lastReachedPosition = -1;
	}
	
	public void setOnBeforeRefreshListener(BeforeRefreshListener l) {
		beforeRefreshListener = l;
	}

	/**
	 * Delivered on the main thread by EventBus while attached. FlaggedIdItem checks only the
	 * visible positions; the other two types pass the range 0 to -1 to the adapter. The adapter is
	 * refreshed only if it reports a match for the key.
	 */
	public void onEventMainThread(IdentifiedItem item) {
		if (item instanceof FlaggedIdItem) {
			FlaggedIdItem item1 = (FlaggedIdItem) item;
			String key = item.getKey();
			if (adapter != null && adapter.hasNewsWithUrl(key, listView.getFirstVisiblePosition(), listView.getLastVisiblePosition())) {
				notifyDataChanged();
			}
		} else if (item instanceof SimpleItem) {
			if (adapter != null && adapter.hasNewsWithUrl(item.getKey(), 0, -1)) {
				notifyDataChanged();
			}
		} else if (item instanceof IndexedItem) {
			if (adapter != null && adapter.hasNewsWithUrl(item.getKey(), 0, -1)) {
				notifyDataChanged();
			}
		}
	}
	
	/**
	 * A PositionedItem for this view's channel refreshes the list and jumps to its position. A
	 * FlaggedItem refreshes only when its key is a different channel.
	 */
	public void onEventMainThread(BaseItem item) {
		if (item instanceof PositionedItem) {
			if (channelId != null && TextUtils.equals(item.getKey(), channelId)) {
				notifyDataChanged();
				listView.setSelection(((PositionedItem) item).getPosition());
			}
		} else if (item instanceof FlaggedItem && !TextUtils.equals(((FlaggedItem) item).getKey(), channelId)) {
			notifyDataChanged();
		}
	}
}
