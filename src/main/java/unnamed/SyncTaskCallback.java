/*
 * Finishes a GetUserInfoRequest started by NoticeSyncManager.startSync. On success it resets the
 * retry budget and carries each local channel's lastUpdateTime over to the fetched channel with
 * the same id. It then replaces the stored channel list with the fetched one, saves it in the
 * background and notifies listeners. On failure it calls startSync again, which keeps retrying
 * until the budget is used up.
 */
package unnamed;

import com.wellatro.kepu.HipuApplication;

import java.util.LinkedList;
import java.util.List;

class SyncTaskCallback implements TaskListener {
  final NoticeSyncManager owner;

  SyncTaskCallback(NoticeSyncManager owner) {
    this.owner = owner;
  }

  @Override
  public void onChildFinished(Task task) {
  }

  @Override
  public void onTaskFinished(Task task) {
    if (task instanceof GetUserInfoRequest) {
      // Cleared first, so the startSync call on failure is not blocked by the flag.
      owner.syncing = false;
      GetUserInfoRequest request = (GetUserInfoRequest) task;
      if (request.getResult().isSuccessful() && request.getResponse().isSuccessful()) {
        Analytics.markEventDone(AnalyticsEvent.CHN_LIST_UPDATE);
        UserSession.getInstance().loading = false;
        owner.retryCount = 4;
        LinkedList<Channel2> fetchedChannels = request.getChannels();
        if (fetchedChannels != null) {
          List<Channel2> channel2s = owner.getNoticeList();
          // Compares every local channel with every fetched one. Example: local "a" with time 5
          // gives fetched "a" time 5, while fetched channels with no local match keep their own
          // value.
          for (Channel2 local : channel2s) {
            for (Channel2 fetched : fetchedChannels) {
              if (local.id.equals(fetched.id)) {
                fetched.lastUpdateTime = local.lastUpdateTime;
              }
            }
          }
          // This must come after the copy above, because it empties the local list that the copy
          // reads.
          UserSession.getInstance().getCurrentUserData().getChannels().clear();
          UserSession.getInstance().getCurrentUserData().mergeChannels(fetchedChannels);
          HipuApplication.getInstance().channelsChanged = true;
          new SaveNoticesTask(this).execute();
        }
        // Listeners are notified even when the response carried no channel list.
        owner.notifyListeners();
      } else {
        owner.startSync();
      }
    }
  }

  @Override
  public void onCancel() {
  }
}
