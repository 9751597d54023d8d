package unnamed;

import android.view.View;

import com.wellatro.kepu.HipuApplication;

class RefreshTaskCallback implements TaskListener {
  final NoticeFragment owner;

  RefreshTaskCallback(NoticeFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onChildFinished(Task task) {
  }

  /**
   * The refresh UI is reset after any MessageList, whether it succeeded or not. The cursor
   * reloads and the host is told the notices were viewed only when both the result and the
   * response succeed.
   */
  @Override
  public void onTaskFinished(Task task) {
    if (task instanceof MessageList) {
      owner.refreshList.onRefreshComplete();
      owner.loadingView.setVisibility(View.GONE);

      MessageList getNotices = (MessageList) task;
      if (getNotices.getResult().isSuccess() && getNotices.getResponse().isSuccessful()) {
        HipuApplication.getInstance().noticeLoaded = true;
        owner.reloadCursor();
        owner.callback.onNoticesViewed();
      }
    }
  }

  @Override
  public void onCancel() {
  }
}
