/*
 * Finishes a CreateChannelRequest sent by submitNoticeOperation; other task types are ignored.
 * With error code 0 and channels returned, each channel is added to history and to the user data,
 * UserSession's loading flag is set, and listeners are notified. The callback then gets 0 and the
 * channels. With code 0 but no channels, it shows a network toast and reports 2. Any other code is
 * passed through.
 */
package unnamed;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;

import java.util.LinkedList;

class OperationTaskCallback implements TaskListener {
  final NoticeSyncManager owner;
  final OperationResultCallback callback;

  OperationTaskCallback(NoticeSyncManager owner, OperationResultCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void onChildFinished(Task task) {

  }

  @Override
  public void onTaskFinished(Task task) {
    if (task instanceof CreateChannelRequest) {
      CreateChannelRequest request = (CreateChannelRequest) task;
      int errorCode = request.getResponse().getErrorCode();
      if (errorCode == 0) {
        LinkedList<Channel2> notices = request.getChannels();
        if (notices != null && !notices.isEmpty()) {
          for (Channel2 notice : notices) {
            HipuApplication.getInstance().addToHistory(notice.id);
            UserSession.getInstance().getCurrentUserData().addChannel(notice);
          }
          UserSession.getInstance().loading = true;
          owner.onDataChanged();

          if (callback != null) {
            Channel2[] result = new Channel2[notices.size()];
            notices.toArray(result);
            callback.onResult(errorCode, result);
          }
        } else {
          ToastUtil.showToastRes(R.string.check_network, false);
          if (callback != null) {
            callback.onResult(2);
          }
        }
      } else if (callback != null) {
        callback.onResult(errorCode);
      }
    }
  }

  @Override
  public void onCancel() {

  }
}
