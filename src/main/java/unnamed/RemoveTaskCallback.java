/*
 * Handles the end of a GroupCreate started by submitRemoveNotices. On success, every returned
 * group that has a member list gets those members removed from the top-level notice list. The
 * group is then marked "group", added to the user data and recorded in history. Listeners are
 * notified only if at least one group was added. The callback gets 0 for any success and the
 * response's error code otherwise.
 */
package unnamed;

import com.wellatro.kepu.HipuApplication;

import java.util.LinkedList;
import java.util.List;

class RemoveTaskCallback implements TaskListener {
  final NoticeSyncManager owner;
  final ResultCallback callback;

  RemoveTaskCallback(NoticeSyncManager owner, ResultCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void onChildFinished(Task task) {
  }

  @Override
  public void onTaskFinished(Task task) {
    GroupCreate request = (GroupCreate) task;
    if (task.getResult().isSuccessful() && request.getResponse().isSuccessful()) {
      LinkedList<ChannelGroup> groups = request.getGroups();
      List<Channel2> notices = NoticeSyncManager.getInstance().getNoticeList();

      boolean dataChanged = false;
      if (groups != null && !groups.isEmpty()) {
        // Walks the returned groups from last to first.
        for (int i = groups.size() - 1; i >= 0; i--) {
          ChannelGroup newGroup = groups.get(i);
          if (newGroup != null && newGroup.channels != null) {
            // Each member is removed by id, first match only.
            for (Channel2 item : newGroup.channels) {
              removeNoticeById(notices, item.id);
            }

            newGroup.type = "group";
            UserSession.getInstance().getCurrentUserData().addChannel(newGroup);
            HipuApplication.getInstance().addToHistory(newGroup.id);
            dataChanged = true;
          }
        }
      }
      if (dataChanged) {
        owner.onDataChanged();
      }
      if (callback != null) {
        callback.onResult(0);
      }
    } else {
      if (callback != null) {
        callback.onResult(request.getResponse().getErrorCode());
      }
    }
  }

  /**
   * Removes the first entry with a matching id by object and returns it, or null if none matches.
   */
  private Channel2 removeNoticeById(List<Channel2> notices, String id) {
    for (int i = 0; i < notices.size(); i++) {
      Channel2 loopNotice = notices.get(i);
      if (loopNotice.id.equals(id)) {
        notices.remove(loopNotice);
        return loopNotice;
      }
    }
    return null;
  }

  @Override
  public void onCancel() {
  }
}
