/*
 * Pull-to-refresh listener that starts a server fetch of messages on the fragment each time the
 * user pulls the list down.
 */
package unnamed;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final MessageListFragment fragment;

    RefreshListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.refreshFromServer();
    }
}
