/*
 * The base inflates a day or night frame layout and places the subclass's list layout inside
 * list_frame at index 0, so the empty and loading views of the frame layout draw above it. It
 * meets StatusListener by toggling and labelling those two views. The page calls (prepareContent,
 * activate, refresh) all end in the two abstract methods refreshList and setCanRefresh, so each
 * subclass decides what loading means. channelId, searchMode, the listeners and the headers are
 * only stored here for subclasses to use.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wellatro.kepu.HipuApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * A page showing one news list (T, a pull-to-refresh list view) with a loading indicator and an
 * empty-state text. The list layout comes from getLayoutResId; subclasses hook the list up.
 */
public abstract class BaseFragment<T extends PullToRefreshBase<?>> extends TrackedFragment
        implements StatusListener {

    /**
     * This is null until onCreateView, and the methods below check for that.
     */
    protected T recyclerView;
    protected TextView emptyView;
    protected View loadingView;
    protected int sourceType = 0;
    protected String channelId;
    protected boolean searchMode = false;
    protected ContentImageListener keywordChannelNameListener;
    protected ChannelSearchHintListener channelSearchHintListener;
    protected List<View> headerViews;
    protected Activity attachedActivity;
    /**
     * Kept apart from the list, so a value set before onCreateView is applied when the list is
     * created.
     */
    private boolean refreshable = true;

    protected abstract int getLayoutResId();

    protected abstract void onEmptyData();

    /** Refreshes the list from the top; true shows the pull-to-refresh progress. */
    public abstract void setCanRefresh(boolean flag);

    /** Starts loading the list's content if it has not yet. */
    public abstract void refreshList();

    public abstract void onListScrollState(int scrollState);

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Night mode is read once each time the view is created, so a switch only shows once the
        // view is created again.
        View root = inflater.inflate(HipuApplication.getInstance().nightMode
                ? R.layout.news_list_fragment_layout_night : R.layout.news_list_fragment_layout,
                container, false);
        FrameLayout frame = (FrameLayout) root.findViewById(R.id.list_frame);
        // The cast erases to PullToRefreshBase, so a root of another kind fails here, while a
        // mismatch with T itself only fails where a subclass uses the list. The frame supplies
        // layout parameters, and the list is added by hand below.
        recyclerView = (T) inflater.inflate(getLayoutResId(), frame, false);
        // Index 0 puts the list under the empty and loading views.
        frame.addView(recyclerView, 0);
        recyclerView.setMode(refreshable ? PullToRefreshBase.Mode.PULL_FROM_START
                : PullToRefreshBase.Mode.DISABLED);
        emptyView = (TextView) root.findViewById(R.id.empty_view);
        loadingView = root.findViewById(R.id.loading);
        return root;
    }

    @Override
    public void showLoading(boolean loading) {
        // Before onCreateView the views are null and these calls do nothing.
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showEmptyView(boolean empty) {
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showStatusText(String text) {
        // Only the text changes here; showEmptyView controls whether it is shown.
        if (emptyView != null) {
            emptyView.setText(text);
        }
    }

    public void attachActivity(Activity activity) {
        attachedActivity = activity;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setHeaderView(View header) {
        // The list is created on first use, and each call appends, so a header set twice is stored
        // twice.
        if (headerViews == null) {
            headerViews = new ArrayList<View>();
        }
        headerViews.add(header);
    }

    public void setImageCallback(ContentImageListener listener) {
        keywordChannelNameListener = listener;
    }

    public void setSearchHintListener(ChannelSearchHintListener listener) {
        channelSearchHintListener = listener;
    }

    /** Whether the list can be pulled down to refresh; kept until the list exists. */
    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
        if (recyclerView != null) {
            recyclerView.setMode(refreshable ? PullToRefreshBase.Mode.PULL_FROM_START
                    : PullToRefreshBase.Mode.DISABLED);
        }
    }

    public boolean isRefreshing() {
        return recyclerView != null && recyclerView.isRefreshing();
    }

    public void refresh(boolean showProgress) {
        // refresh(showProgress) behaves exactly like setCanRefresh(showProgress).
        setCanRefresh(showProgress);
    }

    /** The page is about to be shown: load its content. */
    public void prepareContent() {
        refreshList();
    }

    /** The page became current; with pullList its list is refreshed from the top. */
    public void activate(boolean pullList) {
        // true pulls the list from the top through setCanRefresh(true); false calls refreshList,
        // which loads only when nothing has been loaded yet.
        if (pullList) {
            setCanRefresh(true);
        } else {
            refreshList();
        }
    }

    /** The page has stayed current: its viewing time is recorded from now. */
    public void startRecord() {
        // pageName comes from TrackedFragment.
        Stats.onPageStart(pageName);
    }
}
