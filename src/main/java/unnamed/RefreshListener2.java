/*
 * Starts a server refresh of NoticeFragment when the list is pulled down. RefreshTaskCallback
 * handles the result.
 */
package unnamed;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener2 implements PullToRefreshBase.OnRefreshListener<ListView> {
  final NoticeFragment owner;

  RefreshListener2(NoticeFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    owner.refreshFromServer();
  }
}
