/*
 * Pull-to-refresh listener on a ListView; each pull calls LocalDBListFragment.startSync for the
 * fragment given at construction and does nothing else.
 */
package unnamed;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wellatro.kepu.ui.settings.LocalDBListFragment;

public class ListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    public ListRefreshListener(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    final LocalDBListFragment fragment;

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        LocalDBListFragment.startSync(fragment);
    }

}
