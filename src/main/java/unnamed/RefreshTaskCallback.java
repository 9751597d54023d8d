package unnamed;

import android.view.View;

import com.wellatro.kepu.HipuApplication;

class RefreshTaskCallback implements TaskListener {
  final NoticeFragment owner;

  RefreshTaskCallback(NoticeFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onChildFinished(BaseTask task) {
  }

  /**
   * The refresh UI is reset after any NoticeListRequest, whether it succeeded or not. The cursor
   * reloads and the top receiver is dropped only when both the result and the response succeed.
   */
  @Override
  public void onTaskFinished(BaseTask task) {
    if (task instanceof NoticeListRequest) {
      owner.refreshList.onRefreshComplete();
      owner.loadingView.setVisibility(View.GONE);

      NoticeListRequest getNotices = (NoticeListRequest) task;
      if (getNotices.getResult().isSuccessful() && getNotices.getResponse().isSuccessful()) {
        HipuApplication.getInstance().noticeLoaded = true;
        owner.reloadCursor();
        owner.callback.unregisterTopReceiver();
      }
    }
  }

  @Override
  public void onCancel() {
  }
}
