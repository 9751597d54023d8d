/*
 * A fragment that hosts a NewsRecyclerView for a news list. When its view is created, it attaches
 * status, search and refresh listeners, then reads the source type and channel id from its
 * arguments and passes them to the list along with any header views. The other overrides pass
 * refresh, scroll-state and resume events straight to the list. Nothing shown creates
 * recyclerView.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.newslist.NewsRecyclerView;

/** 帖子列表片段 */
public class NewsListFragment extends BaseFragment<NewsRecyclerView> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView.setStatusListener(this);
        recyclerView.setSearchMode(searchMode);
        recyclerView.setOnkeywordChannelNameListener(keywordChannelNameListener);
        recyclerView.setOnChannelSearchHintChangedListener(channelSearchHintListener);
        // Before each refresh the list calls onEmptyData through RefreshListener3, and onEmptyData
        // does nothing here.
        recyclerView.setOnBeforeRefreshListener(new RefreshListener3(this));
        // Search errors reach SearchErrorListener, which sets an error text on emptyView.
        recyclerView.setSearchErrorListener(new SearchErrorListener(this));

        Bundle data = getArguments();

        if (data != null) {
            sourceType = data.getInt("source_type");

            // A stored source type of -1 is treated as 0, the same as a missing key, because
            // getInt returns 0 for one.
            if (sourceType == -1) {
                sourceType = 0;
            }
            channelId = data.getString("channelid");

            // setParams runs before the header views are added to the list.
            recyclerView.setParams(sourceType, data);

            if (headerViews != null) {
                for (View header : headerViews) {
                    recyclerView.addHeaderView(header);
                }
            }
        }

        // The session's firstIndex is reset to -1 each time this view is created, whether or not
        // arguments were given.
        UserSession.getInstance().firstIndex = -1;
        return v;
    }

    @Override
    protected int getLayoutResId() {
        if (HipuApplication.getInstance().nightMode) {
            return R.layout.activity_main_news_list_favorite_night;
        } else {
            return R.layout.activity_main_news_list_favorite;
        }
    }

    @Override
    protected void onEmptyData() {

    }

    @Override
    public void setCanRefresh(boolean flag) {
        // The flag is passed straight to the list's refreshFromTop.
        recyclerView.refreshFromTop(flag);
    }

    @Override
    public void refreshList() {
        if (recyclerView != null) {
            recyclerView.resumeContentLoading();
        }
    }

    @Override
    public void onListScrollState(int scrollState) {
        if (recyclerView != null) {
            recyclerView.setListViewMovingStatus(scrollState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        
        if (recyclerView != null) {
            // On every resume the list scrolls back to the last position it reached.
            recyclerView.scrollToLastReached();
        }
    }

}
