/*
 * Lists recommended apps: the adapter is attached first, then any list cached in UserSession is
 * taken, and the empty view is shown only when nothing is cached. A FriendAppsRequest then fetches
 * a fresh list and reports to AppRecommendLoadCallback, which can use isSameApps to tell whether
 * the fetched array differs from the one shown. A right swipe or the back handler closes the
 * screen with a slide-down transition.
 */
package com.wellatro.kepu.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;
import com.wellatro.kepu.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.ActionTracker;
import unnamed.Analytics;
import unnamed.AppRecommendAdapter;
import unnamed.AppRecommendLoadCallback;
import unnamed.FriendAppsRequest;
import unnamed.LoadingDialogCallback;
import unnamed.RecommendedApp;
import unnamed.UserSession;

public class AppRecommendationActivity extends HipuBaseActivity implements LoadingDialogCallback {
    @SuppressWarnings("unused")
    private static final String TAG = AppRecommendationActivity.class.getSimpleName();
    private static String listCacheKey = "app_list";
    /**
     * Starts as an empty array rather than null, so isSameApps can read its length before any list
     * is loaded.
     */
    public RecommendedApp[] apps = new RecommendedApp[0];
    public AppRecommendAdapter appAdapter;
    private ListView appList;
    public View emptyView;

    /**
     * Static accessor that lets helper classes read the inherited night flag.
     */
    public static boolean isNightMode(AppRecommendationActivity activity) {
        return activity.nightMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.pageName = "uiAppRecommend";
        super.onCreate(savedInstanceState);

        if (nightMode) {
            if (HipuApplication.applyTranslucentStatusBar(this, false))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.night_window_background));
        } else {
            if (HipuApplication.applyTranslucentStatusBar(this, true))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.window_background));
        }

        if (nightMode)
            setContentView(R.layout.app_recommend_activity_night);
        else
            setContentView(R.layout.app_recommend_activity);

        SwipableVerticalLinearLayout rootView = (SwipableVerticalLinearLayout) findViewById(R.id.app_recommend_root);
        rootView.setOnSwipingListener(this);

        appList = (ListView) findViewById(R.id.app_recommend_list);
        emptyView = findViewById(R.id.app_recommend_empty_view);

        appAdapter = new AppRecommendAdapter(this);
        appList.setAdapter(appAdapter);

        RecommendedApp[] loadedApps = UserSession.getInstance().loadRecommendedApps();
        if (loadedApps != null) {
            apps = loadedApps;
        } else {
            // Shown only when no cached list exists; nothing here hides it again.
            emptyView.setVisibility(View.VISIBLE);
        }

        FriendAppsRequest getFriendAppsRequest = new FriendAppsRequest(new AppRecommendLoadCallback(this));
        getFriendAppsRequest.tryStart();
        ActionTracker.trackAction(this, "PageAppRecommend");
    }

    /**
     * Equal only when both arrays have the same length and each pair at the same index is equal by
     * equals, so order matters: [a, b] and [b, a] differ, and a null argument is never the same.
     */
    public boolean isSameApps(RecommendedApp[] apps2) {
        if (apps2 == null || apps.length != apps2.length) {
            return false;
        }
        for (int i = 0; i < apps.length; i++) {
            if (!apps[i].equals(apps2[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onSwipeRight() {
        onBackPressed();
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onDoubleTap() {
    }

    public void onBack(View v) {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_down_out);

    }
}
