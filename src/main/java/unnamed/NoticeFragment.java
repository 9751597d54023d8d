/*
 * Shows recent notices from NoticeStore in a pull-to-refresh list. onCreateView calls setupList,
 * which opens the cursor. It either shows the rows or, when none exist and notices were never
 * loaded, starts a MessageList request whose result RefreshTaskCallback handles. The host activity
 * must implement NoticeFragmentCallbacks, and callback falls back to a no-op instance while
 * detached. The fragment owns its cursor: it closes it before replacing it and again in onDestroy.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;

public class NoticeFragment extends TrackedFragment {
  private static final String TAG = NoticeFragment.class.getSimpleName();
  /**
   * One shared no-op instance. reloadCursor compares callback against it by identity to tell
   * whether the fragment is attached.
   */
  private static NoticeFragmentCallbacks DUMMY_CALLBACKS = new NoOpCallbacks();

  PullToRefreshListView refreshList = null;
  View loadingView = null;
  View emptyView = null;
  NoticeAdapter adapter = null;
  /**
   * Owned here. Each replacement closes the previous cursor first.
   */
  Cursor cursor = null;
  boolean nightMode = false;

  NoticeFragmentCallbacks callback = NoticeFragment.DUMMY_CALLBACKS;
  AdapterView.OnItemClickListener itemClickListener = new NoticeItemClickListener(this);
  TaskListener syncListener = new RefreshTaskCallback(this);

  public NoticeFragment() {
    pageName = TAG;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (cursor != null) {
      cursor.close();
      cursor = null;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.include_notice_list, container, false);
    refreshList = (PullToRefreshListView) root.findViewById(R.id.hip_notice_list);
    loadingView = root.findViewById(R.id.hip_loading_frame);
    emptyView = root.findViewById(R.id.hip_list_empty_view);
    setupList();
    return root;
  }

  private void setupList() {
    if (nightMode) {
      refreshList.getLoadingLayoutProxy().setHeaderTextColor(Color.rgb(172, 172, 172));
    } else {
      refreshList.getLoadingLayoutProxy().setHeaderTextColor(Color.rgb(0x77, 0x77, 0x77));
    }

    refreshList.setOnRefreshListener(new RefreshListener2(this));
    refreshList.getRefreshableView().setOnItemClickListener(itemClickListener);

    loadingView.setVisibility(View.VISIBLE);

    // Closes any earlier cursor before the new query when the view is created again.
    if (cursor != null) {
      cursor.close();
    }
    cursor = NoticeStore.queryRecentNotices();
    // Without a cursor, the loading frame is hidden and the empty-list text is set. No adapter is
    // attached.
    if (cursor == null) {
      loadingView.setVisibility(View.GONE);
      ((TextView) emptyView.findViewById(R.id.hip_list_empty_description))
          .setText(R.string.message_list_empty_tip);
    } else {
      adapter = new NoticeAdapter(HipuApplication.getInstance(), cursor, true);
      refreshList.setAdapter(adapter);

      // Example: 0 rows while noticeLoaded is false starts a fetch, and the loading frame stays
      // until RefreshTaskCallback hides it. 0 rows after an earlier load shows the empty view
      // instead.
      if (cursor.getCount() <= 0 && !HipuApplication.getInstance().noticeLoaded) {
        refreshFromServer();
      } else {
        loadingView.setVisibility(View.GONE);
        // Marks notices as loaded, so a later empty list does not start an automatic fetch.
        HipuApplication.getInstance().noticeLoaded = true;
        updateEmptyView(cursor.getCount());
      }
    }
  }

  /**
   * Shows the header spinner. syncListener receives the MessageList result and clears it.
   */
  void refreshFromServer() {
    refreshList.setRefreshing();
    new MessageList(syncListener).tryStart();
  }

  /** Reloads only while attached to a host activity. */
  public void reloadCursor() {
    // Skipped while detached. The old cursor is closed before it is replaced. A null cursor
    // clears the adapter.
    if (DUMMY_CALLBACKS != callback) {
      if (cursor != null) {
        cursor.close();
      }
      cursor = NoticeStore.queryRecentNotices();
      if (cursor == null) {
        adapter = null;
        refreshList.setAdapter(null);
        return;
      }
      adapter = new NoticeAdapter(HipuApplication.getInstance(), cursor, true);
      refreshList.setAdapter(adapter);
      updateEmptyView(cursor.getCount());
    }
  }

  private void updateEmptyView(int count) {
    if (count > 0) {
      emptyView.setVisibility(View.GONE);
    } else {
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Throws unless the host implements NoticeFragmentCallbacks.
    if (!(activity instanceof NoticeFragmentCallbacks)) {
      throw new ClassCastException("Activity must implement fragment's callbacks.");
    }
    callback = (NoticeFragmentCallbacks) activity;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // After this, item clicks and reloadCursor reach only the no-op callbacks.
    callback = DUMMY_CALLBACKS;
    HipuApplication.getInstance().noticeFragmentVisible = false;

    // Clear the new-message count once the notice page is left.
    BadgeState.getInstance().setNewMessageCount(0);
  }
}
