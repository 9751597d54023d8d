/*
 * Fragment that sets up its NewsListView first from the base fragment's fields and then from the
 * fragment arguments, which pick the source type and channel and are passed whole to setParams.
 * The city listener can be attached before or after the view exists: the setter stores it and
 * applies it when the list is present, and onCreateView applies a stored one. Refresh, reload and
 * scroll callbacks forward to the list only when it exists.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.newslist.NewsListView;

/**
 * A channel's news list page on a NewsListView: channels, local city news, pushed news and
 * keyword lists, as the "source_type" argument says.
 */
public class LocalChannelPage extends BaseFragment<NewsListView> {
    private LocalCityListener localCityListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        recyclerView.setStatusListener(this);
        recyclerView.setSearchMode(searchMode);
        recyclerView.setOnkeywordChannelNameListener(keywordChannelNameListener);
        recyclerView.setOnChannelSearchHintChangedListener(channelSearchHintListener);
        if (localCityListener != null) {
            recyclerView.setOnLocationSwitchedListener(localCityListener);
        }
        // Without arguments, sourceType, channelId, header views and setParams are all skipped.
        Bundle data = getArguments();
        if (data != null) {
            sourceType = data.getInt("source_type");
            channelId = data.getString("channelid");
            // Headers go in before setParams; on older Android versions a ListView accepts header
            // views only before its adapter is set.
            if (headerViews != null) {
                for (View header : headerViews) {
                    recyclerView.getRefreshableView().addHeaderView(header);
                }
            }
            recyclerView.setParams(sourceType, data);
        }
        return v;
    }

    public void setLocalCityListener(LocalCityListener listener) {
        localCityListener = listener;
        if (recyclerView != null) {
            recyclerView.setOnLocationSwitchedListener(listener);
        }
    }

    @Override
    protected int getLayoutResId() {
        // The night or day layout is chosen when the view is created, so a later mode change needs
        // a new view.
        return HipuApplication.getInstance().nightMode ? R.layout.news_list_component_listview_nt
                : R.layout.news_list_component_listview;
    }

    @Override
    protected void onEmptyData() {
    }

    @Override
    public void setCanRefresh(boolean flag) {
        if (recyclerView != null) {
            recyclerView.refreshFromTop(flag);
        }
    }

    @Override
    public void refreshList() {
        if (recyclerView != null) {
            recyclerView.enableContentLoading();
        }
    }

    @Override
    public void onListScrollState(int scrollState) {
        if (recyclerView != null) {
            recyclerView.setListViewMovingStatus(scrollState);
        }
    }
}
