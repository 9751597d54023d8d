/*
 * Lists locally stored documents for one of two tabs (tabType 1, the default favorites tab, or 10,
 * the offline tab), filtered by the text in the search box and shown through a cursor adapter that
 * is given the keyword. refreshCursor is the central step: it closes the old cursor, queries
 * DocumentDao, builds a new adapter, wires the list listeners and starts a background sync when
 * the tab's last sync time is zero or less; onResume and both tab switches go through it. Edit
 * mode locks search and tabs, shows a delete bar and a footer spacer, and deleteSelected removes
 * the checked documents before leaving edit mode. Listener classes reach private state through the
 * static accessors at the end, and NewsPositionEvent records a scroll position that the next
 * refreshCursor applies.
 */
package com.wellatro.kepu.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.widgets.CusEditText;

import de.greenrobot.event.EventBus;

import java.util.List;

import unnamed.ActionTracker;
import unnamed.DocumentDao;
import unnamed.KeywordHighlightAdapter;
import unnamed.LikeNews;
import unnamed.ListViewNames;
import unnamed.ItemActionListener;
import unnamed.SyncCallback;
import unnamed.SyncRunnable;
import unnamed.SearchResultAdapter;
import unnamed.FilterCompleteListener;
import unnamed.SearchClearClickListener2;
import unnamed.SearchTextWatcher;
import unnamed.LocalDBItemClickListener;
import unnamed.ListScrollListener;
import unnamed.ListRefreshListener;
import unnamed.NewsOpenCallback;
import unnamed.DialogCancelListener;
import unnamed.DialogActionListener;
import unnamed.ItemShareListener;
import unnamed.AdapterDataObserver;
import unnamed.LocalDBLoadListener;
import unnamed.LocalDBReloadClickListener;
import unnamed.LocalDBClickListener;
import unnamed.SearchEditorActionListener2;
import unnamed.SearchFavoriteClickListener;
import unnamed.SearchClickListener3;
import unnamed.SelectionClickListener;
import unnamed.DoneCallback;
import unnamed.PagedNewsList;
import unnamed.NewsPositionEvent;
import unnamed.SearchResultAdapter2;
import unnamed.TwoButtonDialog2;
import unnamed.TwoButtonDialogBuilder2;
import unnamed.LoadingDialog2;
import unnamed.UserSession;
import unnamed.NewsItem2;

public class LocalDBListFragment extends Fragment {
    /**
     * Replaced on every refreshCursor and null until the first one runs, so enterEditMode,
     * exitEditMode, reloadKeyword and deleteSelected rely on a refresh having happened first.
     */
    private KeywordHighlightAdapter cursorAdapter;
    /**
     * A single watcher instance lets refreshCursor remove it and add it back without registering
     * it twice on the edit text.
     */
    private final SearchTextWatcher searchWatcher = new SearchTextWatcher(this);
    private View tabFavoriteView;
    private ImageView tabFavoriteIcon;
    private TextView tabFavoriteText;
    private View tabOfflineView;
    private ImageView tabOfflineIcon;
    private TextView tabOfflineText;
    private View emptyView;
    private View searchEmptyView;

    private PullToRefreshListView listView;
    private View overlayView;
    private String keyword;
    private CusEditText searchEdit;
    private ImageView clearSearchIcon;
    /**
     * Created in onCreateView and passed to each SyncRunnable, which receives it together with the
     * sync callback.
     */
    private Handler handler;
    private SyncRunnable syncTask;
    private LoadingDialog2 progressDialog;
    private TwoButtonDialog2 confirmDialog;

    /**
     * Created lazily on the first entry into edit mode and reused after that; each entry adds it
     * to the list and each exit removes it.
     */
    private View footerView;


    private TextView editButton;
    private boolean editing;
    private DoneCallback editListener;

    private TextView countText;
    private ImageView checkIcon;
    private View deleteBar;

    /**
     * The listener's onDone fires both on entering and on leaving edit mode, so it cannot tell the
     * two apart from the call alone.
     */
    public void setEditListener(DoneCallback editListener) {
        this.editListener = editListener;
    }

    /**
     * Also passed as the type to DocumentDao queries and deletes, to SyncRunnable and to the
     * LikeNews request, so it selects both which rows are shown and which rows are synced.
     */
    private int tabType = 1;  //默认为收藏

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new Handler();
        View view;
        if (HipuApplication.getInstance().nightMode) {
            view = inflater.inflate(R.layout.local_favorite_list_fragment_night, container, false);
        } else {
            view = inflater.inflate(R.layout.local_favorite_list_fragment, container, false);
        }

        tabFavoriteView = view.findViewById(R.id.my_favorites);
        tabFavoriteText = (TextView) view.findViewById(R.id.my_favorites_text);
        tabFavoriteIcon = (ImageView) view.findViewById(R.id.my_favorites_icon);
        tabFavoriteView.setOnClickListener(new LocalDBReloadClickListener(this));

        tabOfflineView = view.findViewById(R.id.my_offline);
        tabOfflineText = (TextView) view.findViewById(R.id.my_offline_text);
        tabOfflineIcon = (ImageView) view.findViewById(R.id.my_offline_icon);
        tabOfflineView.setOnClickListener(new LocalDBClickListener(this));

        listView = (PullToRefreshListView) view.findViewById(R.id.list);
        emptyView = view.findViewById(R.id.empty_favorite);
        searchEmptyView = view.findViewById(R.id.empty_favorite_for_search);

        searchEdit = (CusEditText) view.findViewById(R.id.search_edit);
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener2(this));
        searchEdit.setOnClickListener(new SearchFavoriteClickListener(this));

        editButton = (TextView) view.findViewById(R.id.edit_btn);
        editButton.setOnClickListener(new SearchClickListener3(this));

        checkIcon = (ImageView) view.findViewById(R.id.check_icon);
        countText = (TextView) view.findViewById(R.id.selected_count);

        deleteBar = view.findViewById(R.id.manage_bar);
        deleteBar.setOnClickListener(new SelectionClickListener(this));

        clearSearchIcon = (ImageView) view.findViewById(R.id.clear_icon);
        clearSearchIcon.setOnClickListener(new SearchClearClickListener2(this));
        return view;
    }

    /**
     * When nothing is selected, no request is sent and nothing is logged or reloaded, but edit
     * mode is still exited.
     */
    private void deleteSelected() {
        List<String> docIds = cursorAdapter.getSelectedItems();
        if (!docIds.isEmpty()) {
            for (String s : docIds) {
                deleteItem(s);
            }
            // The number of deleted items is sent to tracking as a string, for example "3" after
            // three selected rows are deleted.
            ActionTracker.trackActionWithKeyValue(HipuApplication.getInstance(), "favorite_edit",
                    "bulk_delete_number", "" + docIds.size());
            // Runs once after the whole batch, not after each item, so the adapter and the empty
            // views are updated a single time.
            reloadKeyword();
        }
        exitEditMode();
    }

    private void deleteItem(String docId) {
        boolean isLike = false;
        LikeNews ld = new LikeNews(null);
        // The request carries the current tabType and isLike false; the constant 9 passed here
        // also appears in the tracking call below and in onEventMainThread.
        ld.addParams(docId, null, tabType, 9, isLike, null, null);
        ld.tryStart();
        ActionTracker.trackDislikeNews(getActivity(), docId, null, ListViewNames.getListViewName(9), null);
        // The local row is removed for the current tab only, right after the request is started.
        DocumentDao.deleteDoc(docId, tabType);
    }

    /**
     * Before the listener is notified, it disables search, the tab views, the edit button and
     * pull-to-refresh, and shows the delete bar with its count cleared.
     */
    public void enterEditMode() {
        editing = true;
        cursorAdapter.setSelectable(editing);
        searchEdit.setEnabled(false);
        clearSearchIcon.setEnabled(false);
        tabFavoriteView.setEnabled(false);
        tabOfflineView.setEnabled(false);
        deleteBar.setVisibility(View.VISIBLE);
        checkIcon.setImageResource(R.drawable.edit_box_normal_night);
        countText.setText("");
        editButton.setEnabled(false);
        // With pull-to-refresh disabled, a sync cannot be started while rows are being selected;
        // exitEditMode restores PULL_FROM_START.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        if (footerView == null) {
            footerView = new View(getActivity());
            // set height
            int spaceHeight = (int) (HipuApplication.getInstance().getDisplayMetrics().density * 60F);
            final AbsListView.LayoutParams listParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spaceHeight);
            footerView.setLayoutParams(listParams);
        }
        listView.getRefreshableView().addFooterView(footerView);
        if (editListener != null) {
            editListener.onDone();
        }
    }

    /**
     * Undoes everything enterEditMode set and also clears the adapter's selection, so the next
     * edit session starts with nothing checked.
     */
    public void exitEditMode() {
        editing = false;
        cursorAdapter.setSelectable(editing);
        searchEdit.setEnabled(true);
        clearSearchIcon.setEnabled(true);
        tabFavoriteView.setEnabled(true);
        tabOfflineView.setEnabled(true);
        cursorAdapter.clearSelection();
        deleteBar.setVisibility(View.GONE);
        checkIcon.setImageResource(R.drawable.edit_box_normal_night);
        countText.setText("");
        editButton.setEnabled(true);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getRefreshableView().removeFooterView(footerView);
        if (editListener != null) {
            editListener.onDone();
        }
    }

    public boolean isEditing() {
        return editing;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the flag lets the next onResume rebuild the cursor even if the view was torn
        // down in the middle of an edit session.
        editing = false;
        releaseCursor();
        dismissConfirmDialog();
        dismissProgressDialog();
    }

    /**
     * The cursor is rebuilt on every resume outside edit mode so rows changed on other screens
     * show up, and the overlay left from before leaving is removed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding replaces the adapter with a new one, which would drop the rows checked in
        // edit mode, so the rebuild is skipped while editing.
        if (!editing) {
            refreshCursor();
        }

        hideOverlay();
    }

    /**
     * The observer is unregistered before the cursor is closed; the adapter field itself is kept
     * and only replaced by the next refreshCursor.
     */
    private void releaseCursor() {
        if (cursorAdapter != null && cursorAdapter.getCursor() != null) {
            cursorAdapter.unregisterDataSetObserver(dataSetObserver);
            cursorAdapter.getCursor().close();
        }
    }

    private void refreshCursor() {
        // The keyword is read back from the edit text, so a search that is in progress survives
        // tab switches and resumes.
        keyword = searchEdit.getText().toString();
        if (hasKeyword()) {
            clearSearchIcon.setVisibility(View.VISIBLE);
        } else {
            clearSearchIcon.setVisibility(View.GONE);
        }

        releaseCursor();
        Cursor cursor = DocumentDao.searchDocs(keyword, tabType);
        // The offline tab (10) uses SearchResultAdapter, and every other tab value uses
        // SearchResultAdapter2.
        if (tabType == 10) {
            cursorAdapter = new SearchResultAdapter(getActivity(), cursor);
        } else {
            cursorAdapter = new SearchResultAdapter2(getActivity(), cursor);
        }
        // Each new adapter gets the shared observer; releaseCursor removes it again before this
        // adapter's cursor is closed.
        cursorAdapter.registerDataSetObserver(dataSetObserver);

        cursorAdapter.updateKeyword(keyword);
        listView.setAdapter(cursorAdapter);
        cursorAdapter.setListener(adapterListener);
        updateEmptyView();

        // Removing first keeps the watcher from being attached a second time when refreshCursor
        // runs again.
        searchEdit.removeTextChangedListener(searchWatcher);
        searchEdit.addTextChangedListener(searchWatcher);
        listView.setOnItemClickListener(new LocalDBItemClickListener(this));
        listView.setOnScrollListener(new ListScrollListener(this));

        LoadingLayoutProxy loadingLayoutProxy = (LoadingLayoutProxy) listView.getLoadingLayoutProxy(true, false);
        if (HipuApplication.getInstance().nightMode) {
            loadingLayoutProxy.setHeaderTextColor(Color.rgb(0xac, 0xac, 0xac));
        } else {
            loadingLayoutProxy.setHeaderTextColor(Color.rgb(0x77, 0x77, 0x77));
        }
        loadingLayoutProxy.setReleaseLabel("释放后同步您的收藏");
        loadingLayoutProxy.setRefreshingLabel("同步进行中...");
        loadingLayoutProxy.setPullLabel("下拉同步您的收藏");
        listView.setOnRefreshListener(new ListRefreshListener(this));

        // An empty list with no search text resets the tab's last sync time to 0, which makes the
        // check below start a sync; an empty result while searching does not force one.
        if (!hasKeyword() && cursorAdapter.getCount() <= 0) {
            SyncRunnable.setLastSyncTime(0L, tabType);
        }
        if (SyncRunnable.getLastSyncTime(tabType) <= 0) {
            startSync();
        }

        // Runs last so the position is checked against the count of the adapter that was just
        // built.
        scrollToPendingPosition();
    }

    /**
     * Written by onEventMainThread and consumed at most once by scrollToPendingPosition.
     */
    int pendingScrollPosition = 0;

    /**
     * Positions below 1 are ignored and left pending; larger ones are clamped to the row count, so
     * a pending 25 with 10 rows selects 10, and the value is then reset to 0.
     */
    private void scrollToPendingPosition() {
        int position = pendingScrollPosition;
        if (position >= 1 && cursorAdapter != null) {
            if (position < cursorAdapter.getCount()) {
                listView.getRefreshableView().setSelection(position);
            } else {
                listView.getRefreshableView().setSelection(cursorAdapter.getCount());
            }
            pendingScrollPosition = 0;
        }
    }

    private Filter.FilterListener filterListener = new FilterCompleteListener(this);

    /**
     * A null item does nothing; otherwise a new PagedNewsList for the current keyword, position
     * and tab replaces UserSession's bannerCache, and its start is handed a NewsOpenCallback for
     * the chosen item.
     */
    private void requestPage(NewsItem2 selectedItem, int tabPosition, boolean fromTabClick) {
        if (selectedItem != null) {
            UserSession.getInstance().bannerCache = new PagedNewsList(keyword, tabPosition, tabType);
            UserSession.getInstance().bannerCache.start(new NewsOpenCallback(this, selectedItem, tabPosition), null);
        }
    }

    /**
     * 重新加载数据库内容
     */
    public void reloadKeyword() {
        // Passes the stored keyword to the existing adapter instead of building a new cursor, then
        // recomputes which empty view is shown.
        cursorAdapter.updateKeyword(keyword);
        updateEmptyView();
    }

    public boolean hasKeyword() {
        // Both null and the empty string count as having no search text.
        return keyword != null && !keyword.equals("");
    }

    /**
     * Shows at most one of the two empty views: the search-specific one when a keyword gave no
     * rows, the general one when the unfiltered list is empty, and neither when there are rows.
     */
    private void updateEmptyView() {
        if (cursorAdapter.getCount() == 0) {
            if (hasKeyword()) {
                emptyView.setVisibility(View.GONE);
                searchEmptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                searchEmptyView.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            searchEmptyView.setVisibility(View.GONE);
        }
    }

    private void hideKeyboard() {
        // The keyboard is hidden through the search field's window token, so it affects the window
        // that holds that field.
        InputMethodManager inputManager = (InputMethodManager) HipuApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * Shared by every SyncRunnable this fragment starts.
     */
    SyncCallback syncCallback = new LocalDBLoadListener(this);

    /**
     * Any earlier task is cancelled first, so the fragment holds a reference to at most one sync,
     * which then runs on a new thread.
     */
    private void startSync() {
        ActionTracker.trackSimpleAction("favorite_sync");
        cancelSync();
        syncTask = new SyncRunnable(handler, syncCallback, tabType);
        new Thread(syncTask).start();
    }

    private void cancelSync() {
        if (syncTask != null) {
            syncTask.cancel();
            syncTask = null;
        }
    }

    /**
     * Any dialog already shown is dismissed first; the new one ignores touches outside it, and
     * cancelling it goes to DialogCancelListener.
     */
    private void showProgressDialog() {
        dismissProgressDialog();
        progressDialog = new LoadingDialog2(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogCancelListener(this));
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The confirmation cannot be cancelled, so it closes only through its yes or no buttons, both
     * handled by DialogActionListener.
     */
    private void showConfirmDialog() {
        dismissConfirmDialog();
        confirmDialog = new TwoButtonDialogBuilder2()
                .setNegativeText(getString(R.string.no))
                .setTitle(getString(R.string.clear_all_favorite_title))
                .setPositiveText(getString(R.string.yes))
                .setListener(new DialogActionListener(this))
                .create(getActivity());
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    private void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    private void selectFavoriteMode() {
        // Does nothing when the favorites tab is already active, so the cursor is not rebuilt on a
        // repeated tap.
        if (tabType != 1) {
            if (HipuApplication.getInstance().nightMode) {
                tabFavoriteText.setTextColor(getResources().getColor(R.color.day_tab_news_text_color_pressed));
                tabFavoriteIcon.setImageResource(R.drawable.ic_tab_favorite_pressed);
                tabOfflineText.setTextColor(getResources().getColor(R.color.night_tab_news_text_color_normal));
                tabOfflineIcon.setImageResource(R.drawable.ic_tab_offline_normal_night);
            } else {
                tabFavoriteText.setTextColor(getResources().getColor(R.color.day_tab_news_text_color_pressed));
                tabFavoriteIcon.setImageResource(R.drawable.ic_tab_favorite_pressed);
                tabOfflineText.setTextColor(getResources().getColor(R.color.day_tab_offline_text_color_normal));
                tabOfflineIcon.setImageResource(R.drawable.ic_tab_offline_normal);
            }
            // The tab must be set before refreshCursor so that the query, the adapter choice and
            // the sync all use the new tab.
            tabType = 1;

            refreshCursor();
        }
    }

    private void selectOfflineMode() {
        if (tabType != 10) {
            if (HipuApplication.getInstance().nightMode) {
                tabFavoriteText.setTextColor(getResources().getColor(R.color.night_tab_news_text_color_normal));
                tabFavoriteIcon.setImageResource(R.drawable.ic_tab_favorite_normal_night);
                tabOfflineText.setTextColor(getResources().getColor(R.color.day_tab_news_text_color_pressed));
                tabOfflineIcon.setImageResource(R.drawable.ic_tab_offline_pressed);
            } else {
                tabFavoriteText.setTextColor(getResources().getColor(R.color.day_tab_offline_text_color_normal));
                tabFavoriteIcon.setImageResource(R.drawable.ic_tab_favorite_normal);
                tabOfflineText.setTextColor(getResources().getColor(R.color.day_tab_news_text_color_pressed));
                tabOfflineIcon.setImageResource(R.drawable.ic_tab_offline_pressed);
            }
            // Set before refreshCursor so the offline rows are queried and SearchResultAdapter is
            // chosen.
            tabType = 10;

            refreshCursor();
        }
    }

    /**
     * Adds a full-window view with 0x5B alpha over black to the decor view; any earlier overlay is
     * removed first, and onResume removes it.
     */
    private void showOverlay() {
        hideOverlay();
        overlayView = new View(getActivity());
        overlayView.setBackgroundColor(0x5B000000);
        ((ViewGroup) getActivity().getWindow().getDecorView()).addView(overlayView);
    }

    private void hideOverlay() {
        if (overlayView != null) {
            ((ViewGroup) getActivity().getWindow().getDecorView()).removeView(overlayView);
            overlayView = null;
        }
    }

    private DataSetObserver dataSetObserver = new AdapterDataObserver(this);

    private ItemActionListener adapterListener = new ItemShareListener(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered in onAttach and unregistered in onDetach; EventBus delivers onEventMainThread
        // handlers on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(NewsPositionEvent e) {
        // The offline tab accepts events of type 17 and the other tab events of type 9; events of
        // any other type are ignored.
        int type = tabType == 10 ? 17 : 9;
        if (e.getType() == type) {
            pendingScrollPosition = e.getPosition();
        }
    }

    /**
     * Static accessors give the listener classes access to private state.
     */
    public static KeywordHighlightAdapter getCursorAdapter(LocalDBListFragment f) { return f.cursorAdapter; }
    public static ImageView getCheckIcon(LocalDBListFragment f) { return f.checkIcon; }
    public static TextView getCountText(LocalDBListFragment f) { return f.countText; }
    public static ImageView getClearSearchIcon(LocalDBListFragment f) { return f.clearSearchIcon; }
    public static CusEditText getSearchEdit(LocalDBListFragment f) { return f.searchEdit; }
    public static Filter.FilterListener getFilterListener(LocalDBListFragment f) { return f.filterListener; }
    public static Handler getHandler(LocalDBListFragment f) { return f.handler; }
    public static PullToRefreshListView getListView(LocalDBListFragment f) { return f.listView; }
    public static LoadingDialog2 getProgressDialog(LocalDBListFragment f) { return f.progressDialog; }
    public static SyncRunnable getSyncTask(LocalDBListFragment f) { return f.syncTask; }
    public static int getTabType(LocalDBListFragment f) { return f.tabType; }
    /**
     * Only stores the value; it neither updates the adapter nor changes the empty views.
     */
    public static void setKeyword(LocalDBListFragment f, String keyword) { f.keyword = keyword; }
    public static boolean isEditing(LocalDBListFragment f) { return f.editing; }
    public static void updateEmptyView(LocalDBListFragment f) { f.updateEmptyView(); }
    public static void hideKeyboard(LocalDBListFragment f) { f.hideKeyboard(); }
    public static void startSync(LocalDBListFragment f) { f.startSync(); }
    public static void cancelSync(LocalDBListFragment f) { f.cancelSync(); }
    public static void showProgressDialog(LocalDBListFragment f) { f.showProgressDialog(); }
    public static void dismissProgressDialog(LocalDBListFragment f) { f.dismissProgressDialog(); }
    public static void showConfirmDialog(LocalDBListFragment f) { f.showConfirmDialog(); }
    public static void dismissConfirmDialog(LocalDBListFragment f) { f.dismissConfirmDialog(); }
    public static void selectFavoriteMode(LocalDBListFragment f) { f.selectFavoriteMode(); }
    public static void selectOfflineMode(LocalDBListFragment f) { f.selectOfflineMode(); }
    public static void showOverlay(LocalDBListFragment f) { f.showOverlay(); }
    public static void deleteSelected(LocalDBListFragment f) { f.deleteSelected(); }
    public static void requestPage(LocalDBListFragment f, NewsItem2 item, int position, boolean fromTabClick) {
        f.requestPage(item, position, fromTabClick);
    }
}
