/*
 * Handles the end of a GroupUpdate sent by submitEditNotices. On success, when the server returns
 * exactly one group, the matching ChannelGroup in the shared notice list is rewritten in place.
 * Its old members go back to the top-level list, the new members are taken out of it, and the
 * group takes the new name and member list. Listeners are then notified and the callback gets 0.
 * On failure it gets the response's error code.
 */
package unnamed;

import com.wellatro.kepu.R;

import java.util.LinkedList;
import java.util.List;

class EditTaskCallback implements TaskListener {
  final NoticeSyncManager owner;
  final ResultCallback callback;

  EditTaskCallback(NoticeSyncManager owner, ResultCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void onChildFinished(Task task) {
  }

  @Override
  public void onTaskFinished(Task task) {
    // The cast relies on this listener being attached only to GroupUpdate tasks.
    GroupUpdate request = (GroupUpdate) task;
    if (task.getResult().isSuccessful() && request.getResponse().isSuccessful()) {
      LinkedList<ChannelGroup> groups = request.getGroups();
      if (groups != null && !groups.isEmpty()) {
        if (groups.size() == 1) {
          List<Channel2> notices = NoticeSyncManager.getInstance().getNoticeList();
          ChannelGroup newGroup = groups.get(0);
          if (newGroup != null && newGroup.channels != null) {
            for (int i = 0; i < notices.size(); i++) {
              Channel2 oldNotice = notices.get(i);
              if (oldNotice.id.equals(newGroup.id) && oldNotice instanceof ChannelGroup) {
                ChannelGroup oldGroup = (ChannelGroup) oldNotice;
                // Example: a group holding A and B is edited to B and C. A and B are appended to
                // the list, then B and C are removed from it by id. A stays at top level and the
                // group holds B and C.
                notices.addAll(oldGroup.channels);
                oldGroup.name = newGroup.name;
                for (Channel2 item : newGroup.channels) {
                  removeNoticeById(notices, item.id);
                }
                oldGroup.channels = newGroup.channels;
                // A group left with no members is dropped from the list and a toast is shown.
                if (oldGroup.channels.isEmpty()) {
                  notices.remove(oldGroup);
                  ToastUtil.showToastRes(R.string.groupNoChannel, true);
                }
                break;
              }
            }
          }
        }
      }
      // Runs on any success, even when no group matched or the response held several groups.
      NoticeSyncManager.getInstance().onDataChanged();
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
   * Removes only the first entry with the given id and returns it, or null if none matches.
   */
  private Channel2 removeNoticeById(List<Channel2> notices, String id) {
    for (int i = 0; i < notices.size(); i++) {
      Channel2 loopNotice = notices.get(i);
      if (loopNotice.id.equals(id)) {
        return notices.remove(i);
      }
    }
    return null;
  }

  @Override
  public void onCancel() {
  }
}
