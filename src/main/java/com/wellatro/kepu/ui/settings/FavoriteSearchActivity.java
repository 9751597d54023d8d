/*
 * Hosts the favourites list fragment declared in the layout and switches it in and out of edit
 * mode, changing the title to match. Swipes go to FavoriteSearchBackListener and fragment edit
 * events to FavoriteSearchEmptyHint; both reach the fragment and title through the static
 * accessors. A night-mode change seen in onResume flips the local flag and schedules a recreate
 * through the handler.
 */
package com.wellatro.kepu.ui.settings;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseFragmentActivity;
import com.wellatro.kepu.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.ActionTracker;
import unnamed.Analytics;
import unnamed.ActivityRecreateRunnable;
import unnamed.FavoriteSearchBackListener;
import unnamed.FavoriteSearchEmptyHint;

public class FavoriteSearchActivity extends HipuBaseFragmentActivity {
    private LocalDBListFragment favoriteFragment;
    /**
     * Created in onCreate before any resume, so onResume can post to it.
     */
    private Handler handler;
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.pageName = "uiFavSearch";
        super.onCreate(savedInstanceState);

        if (nightMode) {
            if (HipuApplication.applyTranslucentStatusBar(this, false))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.night_window_background));
        } else {
            if (HipuApplication.applyTranslucentStatusBar(this, true))
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.window_background));
        }

        handler = new Handler();
        if (nightMode)
            setContentView(R.layout.favorite_search_activity_night);
        else
            setContentView(R.layout.favorite_search_activity);

        SwipableVerticalLinearLayout rootView = (SwipableVerticalLinearLayout) findViewById(R.id.favorite_search_root);
        rootView.setOnSwipingListener(new FavoriteSearchBackListener(this));

        titleView = (TextView) findViewById(R.id.favorite_search_title);
        // The fragment is declared in the layout, so it exists once setContentView returns and
        // only needs looking up.
        favoriteFragment = (LocalDBListFragment) getSupportFragmentManager().findFragmentById(R.id.favorite_search_fragment);
        favoriteFragment.setEditListener(new FavoriteSearchEmptyHint(this));
        ActionTracker.trackAction(this, "PageFavorite");
    }

    /**
     * Static accessors let the helper listener classes reach these private fields.
     */
    public static LocalDBListFragment getFavoriteFragment(FavoriteSearchActivity activity) {
        return activity.favoriteFragment;
    }

    public static TextView getTitleView(FavoriteSearchActivity activity) {
        return activity.titleView;
    }

    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_down_out);

    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        super.onResume();

        if (HipuApplication.getInstance().nightMode != nightMode) {
            if (Build.VERSION.SDK_INT > 10) {
                nightMode = !nightMode;
                // The recreate is posted with a 1 ms delay, so it runs after onResume has returned
                // instead of inside it; API 11 is required for recreate.
                handler.postDelayed(new ActivityRecreateRunnable(this), 1);
            }
        }
    }

    public void onEdit(View v) {
        // While editing, the title shows the exit-edit label, so the same button both enters and
        // leaves edit mode.
        if (favoriteFragment.isEditing()) {
            favoriteFragment.exitEditMode();
            titleView.setText(getString(R.string.favorite_search_title));
        } else {
            favoriteFragment.enterEditMode();
            titleView.setText(getString(R.string.menu_edit_exit));
        }
    }
}
