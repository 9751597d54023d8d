/*
 * Shows stored messages in a pull-to-refresh list. onCreateView builds the list from
 * MessageStore's recent-message cursor; if the store is empty and messages were never loaded, it
 * starts a MessageList task, and MessageLoadCallback reloads the cursor when that task succeeds.
 * Pulling down repeats the fetch through RefreshListener, and taps go through ItemClickListener to
 * the host activity. The fragment keeps one open cursor at a time, closing it when it is replaced
 * and in onDestroy.
 */
package unnamed;

import com.wellatro.kepu.R;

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

public class MessageListFragment extends TrackedFragment {
    private static final String TAG = MessageListFragment.class.getSimpleName();

    PullToRefreshListView listView = null;
    View loadingView = null;
    View emptyView = null;

    MessageCursorAdapter adapter = null;

    Cursor cursor = null;

    /**
     * Chooses the header text color in initList: lighter gray when true, darker gray otherwise.
     */
    boolean refreshing = false;

    private static MessageFragmentCallback EMPTY_CALLBACK = new EmptyMessageCallback();
    /**
     * Points to the attached activity between onAttach and onDetach and to the shared no-op
     * callback otherwise; reloadCursor compares against the no-op to tell whether the fragment is
     * attached.
     */
    MessageFragmentCallback callback = EMPTY_CALLBACK;

    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    TaskListener loadCallback = new MessageLoadCallback(this);

    public MessageListFragment() {
        pageName = TAG;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without the callbacks fails here, at attach time, rather than on the first tap.
        if (!(activity instanceof MessageFragmentCallback)) {
            throw new ClassCastException("Activity must implement fragment's callbacks.");
        }

        callback = (MessageFragmentCallback) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = EMPTY_CALLBACK;
        // Leaving the list clears the visible flag and resets the new-message badge count to zero.
        HipuApplication.getInstance().messageListVisible = false;
        BadgeState.getInstance().setNewMessageCount(0);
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
            // Nulling the field prevents a second close on a later call.
            cursor = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_message_list_view, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        loadingView = view.findViewById(R.id.item_loading);
        emptyView = view.findViewById(R.id.message_empty_view);

        initList();
        return view;
    }

    private void initList() {
        if (refreshing) {
            listView.getLoadingLayoutProxy().setHeaderTextColor(Color.rgb(172, 172, 172));
        } else {
            listView.getLoadingLayoutProxy().setHeaderTextColor(Color.rgb(119, 119, 119));
        }

        listView.setOnRefreshListener(new RefreshListener(this));
        listView.getRefreshableView().setOnItemClickListener(itemClickListener);

        loadingView.setVisibility(View.VISIBLE);

        // Closes any cursor left by an earlier onCreateView before it is replaced.
        if (cursor != null) {
            cursor.close();
        }
        cursor = MessageStore.queryRecentMessages();
        // A null cursor hides the loading view and sets the empty-description text, and no server
        // fetch is started.
        if (cursor == null) {
            loadingView.setVisibility(View.GONE);
            TextView emptyTextView = (TextView) emptyView.findViewById(R.id.empty_description);
            emptyTextView.setText(R.string.message_empty_description);
        } else {
            // The third argument is CursorAdapter's auto-requery flag.
            adapter = new MessageCursorAdapter(HipuApplication.getInstance(), cursor, true);
            listView.setAdapter(adapter);

            // Local rows or an earlier successful load show the list as it is; only an empty store
            // with messagesLoaded still false, for example a count of 0 on a first visit, triggers
            // a fetch.
            if (cursor.getCount() > 0 || HipuApplication.getInstance().messagesLoaded) {
                loadingView.setVisibility(View.GONE);
                HipuApplication.getInstance().messagesLoaded = true;
                updateEmptyView(cursor.getCount());
            } else {
                refreshFromServer();
            }
        }
    }

    final void refreshFromServer() {
        // Shows the refresh indicator, which MessageLoadCallback clears with onRefreshComplete
        // when the task finishes.
        listView.setRefreshing();

        MessageList task = new MessageList(loadCallback);
        task.tryStart();
    }

    public void reloadCursor() {
        // Skips the reload after detach, when callback has been reset to the no-op instance.
        if (EMPTY_CALLBACK != callback) {
            Cursor newCursor = MessageStore.queryRecentMessages();
            // Keeps the current cursor and adapter if the new query returns null.
            if (newCursor == null) {
                return;
            }
            if (cursor != null) {
                cursor.close();
            }

            cursor = newCursor;
            // A new adapter is built around the new cursor instead of swapping the cursor into the
            // old one.
            adapter = new MessageCursorAdapter(HipuApplication.getInstance(), cursor, true);
            listView.setAdapter(adapter);

            updateEmptyView(cursor.getCount());
        }
    }

    private void updateEmptyView(int count) {
        // The empty view appears only when there are zero rows.
        if (count > 0)
            emptyView.setVisibility(View.GONE);
        else
            emptyView.setVisibility(View.VISIBLE);
    }
}
