/*
 * Hosts a pull-to-refresh news feed in a two-column staggered grid and binds a BaseNewsList data
 * source to a NewsListAdapter2. setParams must be called first: on its first call it builds the
 * adapter, layout manager and refresh and scroll listeners. On every call it detaches any previous
 * source, reads the channel, keyword and source values from the Bundle, gets a new list from
 * NewsListFactory and hands it to the adapter. The source reports back through onLoadStateChanged,
 * which may post a delayed task with the same arguments instead of acting. Otherwise it ends the
 * refresh, updates the status listener's loading, empty and count text, and refreshes the adapter.
 */
package com.wellatro.kepu.ui.newslist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;

import java.util.LinkedList;

import unnamed.BaseNewsList;
import unnamed.BeforeRefreshListener;
import unnamed.ChannelSearchHintListener;
import unnamed.ContentImageListener;
import unnamed.ErrorCallback;
import unnamed.Logger2;
import unnamed.NewsItem2;
import unnamed.NewsListAdapter2;
import unnamed.NewsListFactory;
import unnamed.NewsListListener;
import unnamed.NewsRecyclerScrollListener;
import unnamed.NewsRefreshListener;
import unnamed.ScrollToPositionRetryTask;
import unnamed.ScrollToPositionTask;
import unnamed.StaggeredScrollTask;
import unnamed.StatusListener;
import unnamed.Toaster;
import unnamed.UserSession;

/**
 * Passed as the NewsListListener to dataSource.start, so load results for this view arrive in
 * onLoadStateChanged.
 */
public class NewsRecyclerView extends PullToRefreshRecyclerView implements NewsListListener {

    private static final String TAG = NewsRecyclerView.class.getSimpleName();

    private NewsListAdapter2 adapter;
    private BaseNewsList dataSource;

    /** whether the list views have been set up */
    private boolean initialized = false;
    /**
     * Set from outside through setListViewMovingStatus. In onLoadStateChanged, 1 makes a low-end
     * device retry after 100 ms, and -1 drops the callback without closing the refresh header.
     */
    private int listViewMovingStatus;

    /**
     * Copied from the application in initView and used there only to pick the header text color.
     */
    boolean nightMode = false;

    boolean autoRefresh = false;
    String channelName = null;
    /**
     * Recomputed on every setParams call from loadType and passed to the adapter together with the
     * data source.
     */
    boolean hasMore = true;
    /** turned off when a pull refresh starts */
    public boolean mUseCache = true;

    private StatusListener statusListener = null;
    private BeforeRefreshListener beforeRefreshListener;
    private ContentImageListener keywordChannelNameListener;
    private ChannelSearchHintListener channelSearchHintListener;
    private ErrorCallback searchErrorListener;

    /**
     * Stays -1 until setParams runs; the code compares it against 0, 4, 13 and 15 to vary the
     * refresh, status and paging behavior.
     */
    private int loadType = -1;
    private String keywords = null;
    private String wordId = null;
    private String sourceName = null;
    private Bundle params = null;
    private String channelId;
    private boolean loadContentWhenInit = true;

    private boolean searchMode;

    private int lastReachedPosition = -1;

    /**
     * @return the beforeRefreshListener
     */
    public BeforeRefreshListener getBeforeRefreshListener() {
        return beforeRefreshListener;
    }

    /**
     * @param initialized the initialized to set
     */
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * @return the dataSource
     */
    public BaseNewsList getDataSource() {
        return dataSource;
    }

    /**
     * @return the adapter
     */
    public NewsListAdapter2 getAdapter() {
        return adapter;
    }

    public NewsRecyclerView(Context context) {
        super(context);
    }

    public NewsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public NewsRecyclerView(Context context, Mode mode, AnimationStyle animationStyle) {
        super(context, mode, animationStyle);
    }

    /**
     * Rebinds the view to a new list. type selects the data source through NewsListFactory, and
     * data supplies its string and boolean parameters.
     */
    public void setParams(int type, Bundle data) {
        if (!initialized) {
            initialized = true;
            initView();
        }

        // Type 9 keeps the library's default pull labels; every other type gets these three header
        // labels.
        if (type != 9) {
            LoadingLayoutProxy headerLayout = (LoadingLayoutProxy) getLoadingLayoutProxy(true, false);
            headerLayout.setReleaseLabel("释放后推荐新内容");
            headerLayout.setRefreshingLabel("正在努力计算中...");
            headerLayout.setPullLabel("下拉推荐新内容");
        }

        // The old source has its prefetch paused and is given a null listener before it is
        // dropped, so that this view stops being its registered listener.
        if (dataSource != null) {   // reset datasource

            dataSource.pausePrefetch();
            dataSource.addListener(null);
        }

        dataSource = null;
        loadType = type;
        params = data;

        // When data is null these fields keep their values from the previous call, so the last
        // channel, keywords and source are reused.
        if (params != null) {
            channelId = params.getString("channelid");
            keywords = params.getString("keywords");
            wordId = params.getString("wordId");
            sourceName = params.getString("sourcename");
            channelName = params.getString("channelname");
            loadContentWhenInit = params.getBoolean("loadContentWhenInit", true);
        }

        // setup channel name to display it
        if (channelName == null && sourceName != null) {
            channelName = sourceName;
        }
        // Runs after the source-name fallback, so keywords are used only when neither channelname
        // nor sourcename was set. For example, a Bundle holding only keywords "x" gives
        // channelName "x".
        if (channelName == null && keywords != null) {
            channelName = keywords;
        }

        dataSource = NewsListFactory.create(type, data);
        // On failure the previous source has already been detached, and the adapter keeps whatever
        // data it was last given.
        if (dataSource == null) {
            Logger2.log(TAG, "get correct data source failed. Close News ListView.");
            return;
        }

        // Publishes the new source through the shared UserSession singleton.
        UserSession.getInstance().bannerCache = dataSource;

        // When loadContentWhenInit is false the source is created but not started until
        // resumeContentLoading runs.
        if (loadContentWhenInit) {
            dataSource.start(this, null);
        }

        if (dataSource.isEmpty()) {
            if (statusListener != null) {
                statusListener.showLoading(true);
            }
        } else {
            if (statusListener != null) {
                statusListener.showLoading(false);
            }
        }

        // Type 15 lists offer no further pages; every other type may load more.
        if (loadType == 15) {
            hasMore = false;
        } else {
            hasMore = true;
        }

        // adapter is non-null here because initView ran at the top of the first call.
        adapter.setData(dataSource, loadType, channelId, autoRefresh, hasMore);
        adapter.notifyDataSetChanged();
    }

    /**
     * Acts only after a setParams call that deferred loading. The flag is set back to true, so
     * later calls do nothing.
     */
    public void resumeContentLoading() {
        if (!loadContentWhenInit) {
            loadContentWhenInit = true;
            if (dataSource != null) {
                dataSource.start(this, null);
            }

            if (adapter != null) {
                refreshAdapter();
            }
        }
    }

    /**
     * Fetches the first page again. Without showProgress it first jumps to position 0 with a
     * 10-pixel offset; the cast relies on the staggered grid installed by initView.
     */
    public void refreshFromTop(boolean showProgress) {
        if (!showProgress) { // jump back to the top first
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getRefreshableView().getLayoutManager();
            layoutManager.scrollToPositionWithOffset(0, 10);
        }

        if (dataSource != null) {
            // Skipped while a refresh is already showing, and the refreshing header appears only
            // if fetchNewsList returns true.
            if (!isRefreshing()) {
                if (dataSource.fetchNewsList(0, BaseNewsList.defaultPageSize, showProgress)) {
                    setRefreshing();
                }
            }
        }
    }

    private void initView() {
        nightMode = HipuApplication.getInstance().nightMode;
        RecyclerView listView = getRefreshableView();

        adapter = new NewsListAdapter2(this);
        listView.setAdapter(adapter);
        // Two vertical spans. scrollToLastReached also accepts a LinearLayoutManager in case
        // another one is installed.
        listView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        initListeners();
    }

    private void initListeners() {
        if (nightMode) {
            getLoadingLayoutProxy().setHeaderTextColor(Color.rgb(0xac, 0xac, 0xac));
        } else {
            getLoadingLayoutProxy().setHeaderTextColor(Color.rgb(0x77, 0x77, 0x77));
        }

        // Both listeners receive this view, so pull and scroll events are routed back to it.
        setOnRefreshListener(new NewsRefreshListener(this));
        getRefreshableView().setOnScrollListener(new NewsRecyclerScrollListener(this));
    }

    public void setListViewMovingStatus(int status) {
        listViewMovingStatus = status;
    }

    public void setOnkeywordChannelNameListener(ContentImageListener newKeywordChannelNameListener) {
        keywordChannelNameListener = newKeywordChannelNameListener;
    }

    public void setOnChannelSearchHintChangedListener(ChannelSearchHintListener listener) {
        channelSearchHintListener = listener;
    }

    @Override
    public void onLoadStateChanged(int type, boolean success, int error) {
        if (!HipuApplication.getInstance().isLowEndDevice()) {
            Rect rect = new Rect();
            this.getGlobalVisibleRect(rect);
            int screenwidth = HipuApplication.getInstance().getDisplayMetrics().widthPixels;
            // A view not spanning the full screen width is deferred by 300 ms. For example, a rect
            // starting at 540 on a 1080-pixel screen posts ScrollToPositionTask and returns.
            if (rect.left != 0 || rect.right != screenwidth) {
                this.postDelayed(new ScrollToPositionTask(this, type, success, error), 300);
                return;
            }
        } else {
            if (listViewMovingStatus == 1) {
                postDelayed(new ScrollToPositionRetryTask(this, type, success, error), 100);
                return;
            }
        }

        if (listViewMovingStatus == -1) {
            return;
        }

        // Tells broadcast receivers that the top refresh has finished loading.
        if (type == 0) {
            Intent intent = new Intent("com.wellatro.kepu.newslist_loading");
            boolean isshow = false;
            intent.putExtra("loading", isshow);
            getContext().sendBroadcast(intent);
        }

        onRefreshComplete();

        if (statusListener != null) {
            statusListener.showLoading(false); // stop loading indicator
        }

        // only display error message if failed from refresh
        if (type == 0) {
            // Toasts only a positive resource id that is not the retry message.
            if (!success && error > 0 && error != R.string.request_refresh_error_retry) {
                Toaster.showToastRes(error, false);
            }
        }

        // Only a type-0 list is notified after a top refresh.
        if (type == 0 && loadType == 0) {
            dataSource.onActivated();
        }

        if (type == 0) {
            updateStatusText();
        }


        // A failed load leaves the adapter and empty view untouched, though the refresh header was
        // already closed above.
        if (success) {
            LinkedList<NewsItem2> show = dataSource.getNewsList();
            if (statusListener != null) {
                statusListener.showLoading(false); // stop loading indicator
                // display no result in empty view if no content loaded
                if (show == null || show.size() < 1) {
                    statusListener.showEmptyView(true); // show empty view
                } else {
                    statusListener.showEmptyView(false); // hide empty view
                }
            }
            refreshAdapter();
        }
    }

    /**
     * Scrolls to UserSession.firstIndex only when that index lies outside the visible range. For
     * example, first positions [4,5] and last [10,11] give the range 4..11, so index 12 posts a
     * StaggeredScrollTask and index 7 does nothing.
     */
    public void scrollToLastReached() {
        int lastReachedPosition = UserSession.getInstance().firstIndex;
        if (lastReachedPosition >= 0) {
            RecyclerView.LayoutManager layoutManager = getRefreshableView().getLayoutManager();
            int first = 0;
            int last = 0;
            int[] buffer = new int[2];
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                int[] r = staggeredLayoutManager.findFirstVisibleItemPositions(buffer);
                first = (r.length > 0) ? r[0] : 0;
                // The buffer is reused. first is taken from span 0 and last from the final span.
                r = staggeredLayoutManager.findLastVisibleItemPositions(r);
                last = (r.length > 0) ? r[r.length - 1] : 0;
            } else {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                first = linearLayoutManager.findFirstVisibleItemPosition();
                last = linearLayoutManager.findLastVisibleItemPosition();
            }
            if (lastReachedPosition < first || lastReachedPosition > last) {
                post(new StaggeredScrollTask(this, lastReachedPosition));
            }
        }
    }

    private void refreshAdapter() {
        adapter.refresh();
        adapter.notifyDataSetChanged();
    }

    public void setSearchErrorListener(ErrorCallback listener) {
        searchErrorListener = listener;
    }

    /**
     * Picks the status line from the total count. With a zero count, loading or searching text
     * appears only while initialized is false, which setInitialized can arrange.
     */
    private void updateStatusText() {
        if (statusListener == null) {
            return;
        }

        // Types 13 and 15 never get status text.
        if(loadType == 13 || loadType == 15) {
            return;
        }

        try {
            if (dataSource.getTotalCount() < 1) {
                if (initialized) {
                    // nothing to do
                } else {
                    if (loadType == 4) {
                        statusListener.showStatusText(getContext().getString(R.string.searching));
                    } else {
                        statusListener.showStatusText(getContext().getString(R.string.loading));
                    }
                }
            } else {

                // A first item with dataType 10 selects the searchTips6 wording whatever the
                // loadType.
                if (dataSource.getNewsList().size() > 0
                        && dataSource.getNewsList().get(0).dataType == 10) {
                    statusListener.showStatusText(
                            getContext().getString(R.string.searchTips6,
                                    (dataSource.getTotalCount())));
                } else if (loadType == 4) {
                    statusListener.showStatusText(getContext().getString(R.string.searchTips5,
                            (dataSource.getTotalCount())));
                } else {
                    statusListener.showStatusText(getContext().getString(R.string.total_channel_news,
                            (dataSource.getTotalCount())));
                }
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    public void setStatusListener(StatusListener newStatusListener) {
        statusListener = newStatusListener;
    }

    public void setOnBeforeRefreshListener(BeforeRefreshListener beforeRefreshListener) {
        this.beforeRefreshListener = beforeRefreshListener;
    }

    /**
     * Needs the adapter from setParams. It inserts a header placeholder at position 0 ahead of the
     * news items.
     */
    public void addHeaderView(View headerView) {
        adapter.insertItem(0, NewsListAdapter2.headerItem);
        adapter.setHeaderView(headerView);
    }

    public int getLastReachedPosition() {
        return lastReachedPosition;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Search mode turns off pull-to-refresh regardless of scroll position.
        return !searchMode && super.isReadyForPullStart();
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }
}
