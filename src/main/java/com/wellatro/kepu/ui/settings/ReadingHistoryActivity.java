/*
 * Lists the reading history from AppDataStore.queryHistoryDocs through a cursor-backed
 * SearchResultAdapter2, and emptyView is set as the list's empty view. Each refresh hands a fresh
 * cursor to the adapter with changeCursor, and onDestroy closes whichever cursor the adapter holds
 * last. Item clicks go through ReadingHistoryItemListener. That listener reaches openHistoryItem,
 * which stores a new PagedNewsList2 in UserSession.bannerCache and starts it with
 * ReadingHistoryOpenCallback. onResume also rebuilds the screen through
 * ReadingHistoryRecreateRunnable when the application's night mode has changed.
 */
package com.wellatro.kepu.ui.settings;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseFragmentActivity;
import com.wellatro.kepu.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.ActionTracker;
import unnamed.AppDataStore;
import unnamed.NewsItem2;
import unnamed.PagedNewsList2;
import unnamed.ReadingHistoryItemListener;
import unnamed.ReadingHistoryListener;
import unnamed.ReadingHistoryOpenCallback;
import unnamed.ReadingHistoryRecreateRunnable;
import unnamed.SearchResultAdapter2;
import unnamed.UserSession;

public class ReadingHistoryActivity extends HipuBaseFragmentActivity {
    private View emptyView;
    private ListView historyList;
    private SearchResultAdapter2 historyAdapter;

    // Entry points for the listener classes that act on this activity.
    public static SearchResultAdapter2 accessHistoryAdapter(ReadingHistoryActivity activity) {
        return activity.historyAdapter;
    }

    public static void accessOpenHistoryItem(ReadingHistoryActivity activity, NewsItem2 item, int position) {
        activity.openHistoryItem(item, position);
    }

    @Override
    public void onCreate(Bundle extras) {
        pageName = "uiReadHistory";
        super.onCreate(extras);
        if (nightMode) {
            boolean applied = HipuApplication.applyTranslucentStatusBar(this, false);
            if (applied) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white_frame));
            }
        } else {
            boolean applied = HipuApplication.applyTranslucentStatusBar(this, true);
            if (applied) {
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.common_red));
            }
        }
        if (nightMode) {
            setContentView(R.layout.reading_history_page_night);
        } else {
            setContentView(R.layout.reading_history_page);
        }
        // The swipe listener gets this activity.
        SwipableVerticalLinearLayout mainView = (SwipableVerticalLinearLayout) findViewById(R.id.main_view);
        mainView.setOnSwipingListener(new ReadingHistoryListener(this));
        emptyView = findViewById(R.id.txt_note);
        historyList = (ListView) findViewById(R.id.txt_list);
        // setupList needs historyList and emptyView, so it runs after both lookups.
        setupList();
        ActionTracker.trackAction(this, "PageReadingHistory");
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        super.onResume();
        HipuApplication app = HipuApplication.getInstance();
        // Acts only on API 11 and later. nightMode is flipped before posting, so a repeated resume
        // does not post the recreation twice.
        if (app.nightMode != nightMode && Build.VERSION.SDK_INT > 10) {
            nightMode = !nightMode;
            Handler h = new Handler();
            h.postDelayed(new ReadingHistoryRecreateRunnable(this), 1);
        }
        // Re-queries on every resume, including the one right after onCreate, so records added
        // while the screen was away appear.
        refreshHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeCursor();
    }

    private void closeCursor() {
        // Both the adapter and its cursor may be null, e.g. when setupList has not run yet.
        if (historyAdapter != null && historyAdapter.getCursor() != null) {
            Cursor c = historyAdapter.getCursor();
            c.close();
        }
    }

    private void setupList() {
        historyList.setEmptyView(emptyView);
        Cursor cursor = AppDataStore.queryHistoryDocs();
        // On first setup historyAdapter is still null and nothing is closed; on a later call the
        // old adapter's cursor is closed before the adapter is replaced.
        closeCursor();
        historyAdapter = new SearchResultAdapter2(this, cursor);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new ReadingHistoryItemListener(this));
    }

    /**
     * A null item is ignored. The click position goes both to PagedNewsList2 and to the callback
     * that receives the item.
     */
    private void openHistoryItem(NewsItem2 item, int position) {
        if (item != null) {
            UserSession.getInstance().bannerCache = new PagedNewsList2(position);
            UserSession.getInstance().bannerCache.start(new ReadingHistoryOpenCallback(this, item, position), null);
        }
    }

    /**
     * Clearing is followed by a re-query, so the list empties and the empty view appears at once.
     */
    public void onClearAllRecords(View view) {
        AppDataStore.clearHistoryDocs();
        refreshHistory();
        ActionTracker.trackAction(this, "reading_history_clear_all_records");
    }

    public void refreshHistory() {
        Cursor cursor = AppDataStore.queryHistoryDocs();
        // The adapter is notified after the cursor swap so the list redraws from the new rows.
        historyAdapter.changeCursor(cursor);
        historyAdapter.notifyDataSetChanged();
    }
}
