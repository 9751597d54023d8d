/*
 * Shows pushed news in a LocalChannelPage fragment created with source_type 13, under a title that
 * carries the session's pushNewCount. Opening the screen clears UserSession.hasNewPush. onResume
 * compares the application's night mode with the one the screen was built in and, when they
 * differ, posts PushNewsRecreateRunnable. onDataChanged rebuilds the title for action type 0.
 */
package com.wellatro.kepu.ui.settings;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseFragmentActivity;
import com.wellatro.kepu.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.ActionTracker;
import unnamed.BaseFragment;
import unnamed.LocalChannelPage;
import unnamed.OnDataChangedListener;
import unnamed.PushNewsListListener;
import unnamed.PushNewsRecreateRunnable;
import unnamed.UserSession;

public class PushNewsListActivity extends HipuBaseFragmentActivity implements OnDataChangedListener {
    private BaseFragment newsListFragment;
    private TextView titleView;

    @Override
    public void onCreate(Bundle extras) {
        pageName = "uiPushNewsList";
        super.onCreate(extras);
        // The inherited flag is overwritten with the application's value before the status bar and
        // layout are chosen, so both follow the same mode.
        nightMode = HipuApplication.getInstance().nightMode;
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
            setContentView(R.layout.push_news_list_page_night);
        } else {
            setContentView(R.layout.push_news_list_page);
        }
        SwipableVerticalLinearLayout mainView = (SwipableVerticalLinearLayout) findViewById(R.id.main_view);
        mainView.setOnSwipingListener(new PushNewsListListener(this));
        titleView = (TextView) findViewById(R.id.txt_title);
        String title = this.getString(R.string.new_push);
        // The count is always appended here, even when it is 0, e.g. 3 gives "<new_push>(3)";
        // onDataChanged leaves it off at 0.
        title = title + "(" + UserSession.getInstance().pushNewCount + ")";
        titleView.setText(title);
        newsListFragment = new LocalChannelPage();
        // The fragment gets the activity and its arguments before the transaction places it in
        // position_list_frame.
        newsListFragment.attachActivity(PushNewsListActivity.this);
        int source_type = 13;
        Bundle args = new Bundle();
        args.putInt("source_type", source_type);
        newsListFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.position_list_frame, newsListFragment)
                .commit();

        ActionTracker.trackAction(this, "PagePushList");
        // Cleared once the list has been opened, so the pending-push flag no longer stays set.
        UserSession.getInstance().hasNewPush = false;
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
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret;
        // Back is handled on key release through onBack, and true marks the event as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack(null);
            ret = true;
        } else
            ret = super.onKeyDown(keyCode, event);
        return ret;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        super.onResume();
        HipuApplication app = HipuApplication.getInstance();
        // Acts only on API 11 and later, in line with the TargetApi annotation. Flipping nightMode
        // before posting means later resumes in the same state do not post again.
        if (app.nightMode != nightMode && Build.VERSION.SDK_INT > 10) {
            nightMode = !nightMode;
            Handler h = new Handler();
            h.postDelayed(new PushNewsRecreateRunnable(this), 1);
        }
    }

    @Override
    public void onDataChanged(int actionType, Object extras) {
        // Only action type 0 updates the title. A count of 0 gives the bare string, and 5 gives
        // "(5)" appended.
        if (actionType == 0) {
            Boolean fromLogin = (Boolean) extras;
            String oldTitle = getString(R.string.new_push);
            int count = UserSession.getInstance().pushNewCount;
            if (count > 0) {
                oldTitle = oldTitle + "(" + UserSession.getInstance().pushNewCount + ")";
            }
            String newTitle = oldTitle;
            titleView.setText(newTitle);
        }
    }
}
