/*
 * Coordinates the current user's channel list. It runs a retried sync through GetUserInfoRequest
 * and three server edits: adding channels, creating a group and updating a group. Each request
 * gets its own TaskListener, which changes UserSession's channel list and then calls onDataChanged
 * or notifyListeners to reach the registered NoticeChangeListeners. The list itself lives in
 * UserSession; this class keeps only the retry budget, the in-flight sync flag and the listeners.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class NoticeSyncManager {
  /**
   * volatile, so the double-checked locking in getInstance sees a fully built object.
   */
  private static volatile NoticeSyncManager instance = null;
  private static final String TAG = NoticeSyncManager.class.getSimpleName();

  /**
   * Remaining sync attempts. SyncTaskCallback resets it to 4 after a success.
   */
  int retryCount = 4;
  /**
   * Set when a sync request starts. SyncTaskCallback clears it when the request finishes.
   */
  boolean syncing = false;
  TaskListener syncCallback = new SyncTaskCallback(this);
  /**
   * This queue's iterator does not throw ConcurrentModificationException, so listeners may
   * register or unregister during notifyListeners.
   */
  private LinkedBlockingQueue<NoticeChangeListener> listeners =
      new LinkedBlockingQueue<NoticeChangeListener>();

  private NoticeSyncManager() {
  }

  public static NoticeSyncManager getInstance() {
    if (instance == null) {
      synchronized (NoticeSyncManager.class) {
        if (instance == null) {
          instance = new NoticeSyncManager();
        }
      }
    }
    return instance;
  }

  public List<Channel2> getNoticeList() {
    return UserSession.getInstance().getCurrentUserData().getChannels();
  }

  public void addListener(NoticeChangeListener listener) {
    // An equal listener is not added twice.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeListener(NoticeChangeListener listener) {
    listeners.remove(listener);
  }

  void notifyListeners() {
    for (NoticeChangeListener listener : listeners) {
      listener.onNoticesChanged();
    }
  }

  /**
   * Example: starting at 4, calls run at 4, 3, 2, 1 and 0 and leave -1, so five requests can start
   * before a success resets the budget. A call made while syncing does nothing and uses no
   * attempt.
   */
  public void startSync() {
    if (retryCount >= 0 && !syncing) {
      retryCount--;
      new GetUserInfoRequest(syncCallback).tryStart();
      syncing = true;
    }
  }

  public void onDataChanged() {
    notifyListeners();
  }

  public void submitNoticeOperation(String position, OperationResultCallback callback,
      Channel2... channels) {
    // With no channels, no request is made and the callback is never called.
    if (channels == null || channels.length == 0) {
      return;
    }

    // With no user data yet, an empty ChannelList is registered for an account with a positive
    // userId, giving OperationTaskCallback a list to add to. Without such an account nothing is
    // sent.
    if (UserSession.getInstance().getCurrentUserData() == null) {
      User account = UserSession.getInstance().getAccount();
      if (account != null && account.userId > 0) {
        ChannelList container = new ChannelList();
        container.userId = account.userId;
        UserSession.getInstance().addUserData(container);
      } else {
        return;
      }
    }

    // The first channel picks the mode. A non-empty id sends every non-empty id: ids "a", "" and
    // "b" send ["a", "b"]. Otherwise only the first channel's name is sent as a word. If both are
    // empty, nothing is sent.
    Channel2 firstChannel = channels[0];
    if (!TextUtils.isEmpty(firstChannel.id)) {
      List<String> list = new ArrayList<String>();
      for (Channel2 channel : channels) {
        if (!TextUtils.isEmpty(channel.id)) {
          list.add(channel.id);
        }
      }
      CreateChannelRequest request = new CreateChannelRequest(createOperationCallback(callback));
      String[] groupIds = new String[list.size()];
      list.toArray(groupIds);
      request.setChannelIds(groupIds, position);
      request.tryStart();
    } else if (!TextUtils.isEmpty(firstChannel.name)) {
      CreateChannelRequest request = new CreateChannelRequest(createOperationCallback(callback));
      request.setWord(firstChannel.name, "", position);
      request.tryStart();
    }
  }

  private TaskListener createOperationCallback(OperationResultCallback callback) {
    return new OperationTaskCallback(this, callback);
  }

  public void submitRemoveNotices(String position, String groupName, List<Channel2> notices,
      ResultCallback callback) {
    if (TextUtils.isEmpty(position) || notices == null || notices.isEmpty()) {
      return;
    }
    GroupCreate request = new GroupCreate(createRemoveCallback(callback));
    // Both arrays are sized to the whole list and filled from the front, so the leftover slots
    // stay null. Example: three notices, two with ids, give groupIds [id1, id2, null] and
    // channelNames [name, null, null].
    String[] groupIds = new String[notices.size()];
    String[] channelNames = new String[notices.size()];

    int channelCount = 0;
    int groupCount = 0;
    for (Channel2 setting : notices) {
      if (TextUtils.isEmpty(setting.id)) {
        channelNames[channelCount++] = setting.name;
      } else {
        groupIds[groupCount++] = setting.id;
      }
    }
    request.buildBody(position, groupName, groupIds, channelNames);
    request.tryStart();
  }

  private TaskListener createRemoveCallback(ResultCallback callback) {
    return new RemoveTaskCallback(this, callback);
  }

  public void submitEditNotices(String id, List<Channel2> notices, String newGroupName,
      ResultCallback callback) {
    // An empty notices list is allowed here, unlike in submitRemoveNotices.
    if (TextUtils.isEmpty(id) || TextUtils.isEmpty(newGroupName) || notices == null) {
      return;
    }

    GroupUpdate request = new GroupUpdate(createEditCallback(callback));
    String[] groupMembers = new String[notices.size()];
    String[] newMembers = new String[notices.size()];

    int memberCount = 0;
    int newCount = 0;
    for (Channel2 setting : notices) {
      if (TextUtils.isEmpty(setting.id)) {
        // A new member.
        newMembers[newCount++] = setting.name;
      } else {
        // An old member.
        groupMembers[memberCount++] = setting.id;
      }
    }
    request.buildBody(id, newGroupName, groupMembers, newMembers);
    request.tryStart();
  }

  private TaskListener createEditCallback(ResultCallback callback) {
    return new EditTaskCallback(this, callback);
  }
}
