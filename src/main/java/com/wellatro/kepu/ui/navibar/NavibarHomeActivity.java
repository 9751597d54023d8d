/*
 * Hosts the home screen's three tab fragments and the bottom bar that switches between them.
 * onCreate picks the layout and icons for day or night and shows the home fragment, or the profile
 * fragment after a night-mode switch. It also starts sync and tracking and checks the push
 * bindings. switchContent swaps fragments on tab clicks and recolours the bar. pendingChannelId
 * carries the home fragment's channel across tab changes and new intents, so that home gets it
 * back when shown. onResume applies night-mode changes, the push-disabled redirect, pending
 * channels and alerts. Back must be pressed twice within ten seconds to exit, and onDestroy starts
 * service jobs.
 */
package com.wellatro.kepu.ui.navibar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.iresearch.mapptracker.IRMonitor;

import com.umeng.message.PushAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.HipuService;
import com.wellatro.kepu.R;
import com.wellatro.kepu.push.GetuiPushReceiver;
import com.wellatro.kepu.ui.HipuBaseFragmentActivity;
import com.wellatro.kepu.ui.guide.UserGuideActivity;

import unnamed.ActionTracker;
import unnamed.User;
import unnamed.AppConfig2;
import unnamed.AppReporter;
import unnamed.Analytics;
import unnamed.AnalyticsEvent;
import unnamed.BadgeState;
import unnamed.BucketManager;
import unnamed.CityDatabase;
import unnamed.CompatUtil;
import unnamed.ExitCleanupTask;
import unnamed.ExploreFragment;
import unnamed.NaviChannelFragment;
import unnamed.NightModeRunnable;
import unnamed.NoticeSyncManager;
import unnamed.ProfileFragment;
import unnamed.PromptDialog;
import unnamed.PushAlertListener;
import unnamed.PushBindRunnable;
import unnamed.PushMessage;
import unnamed.SessionTracker;
import unnamed.SettingsPrefs;
import unnamed.TipStore;
import unnamed.ToastUtil;
import unnamed.TwoButtonDialogBuilder2;

/**
 * Home screen with three tabs. currentTab is 0 for home, 1 for explore and 2 for profile.
 * updateProfileIcon relies on 2 to choose the profile icon.
 */
public class NavibarHomeActivity extends HipuBaseFragmentActivity {

    private static final String TAG = NavibarHomeActivity.class.getSimpleName();

    private NaviChannelFragment homeFragment;
    private Fragment exploreFragment;
    private Fragment profileFragment;
    private Fragment currentFragment;

    private ImageView homeIcon;
    private TextView homeLabel;
    private ImageView exploreIcon;
    private TextView exploreLabel;
    private ImageView profileIcon;
    private TextView profileLabel;

    /**
     * Set in onCreate by mode. selectedIconRes is the home icon used when home is not the current
     * tab, normalIconRes the unselected explore icon and exploreIconRes the default profile icon.
     */
    private int normalIconRes;
    private int selectedIconRes;
    private int exploreIconRes;

    private View overlayView;

    /**
     * Set when onResume redirects to the user guide, so that onDestroy skips the service type 20
     * start.
     */
    private boolean skipCleanup = false;
    /**
     * Time of the last back press that showed the exit toast; 0 means no press yet.
     */
    private long lastBackPressTime = 0L;

    /**
     * Channel id to restore in the home fragment. It is set when leaving home for another tab or
     * by a SET_TO_CHANNEL intent, and cleared once it is handed to a home fragment.
     */
    private String pendingChannelId;
    int currentTab = 0;

    PromptDialog promptDialog = null;
    User account = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageName = "uiHome";
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // The layout flags are added only above API 14 and only when CompatUtil does not ask to
        // skip status bar padding.
        if (Build.VERSION.SDK_INT > 14 && !CompatUtil.skipStatusBarPadding()) {
            window.addFlags(0x00000100); // LayoutParams.FLAG_LAYOUT_IN_SCREEN
            window.addFlags(0x00000200); // LayoutParams.FLAG_LAYOUT_NO_LIMITS
        }

        if (nightMode) {
            setContentView(R.layout.navi_home_night);
            selectedIconRes = R.drawable.navibar_news_night;
            normalIconRes = R.drawable.navibar_explore_night;
            exploreIconRes = R.drawable.navibar_profile_night;
        } else {
            setContentView(R.layout.navi_home);
            selectedIconRes = R.drawable.navibar_news;
            normalIconRes = R.drawable.navibar_explore;
            exploreIconRes = R.drawable.navibar_profile;
        }

        homeIcon = (ImageView) findViewById(R.id.homepage_btn_image);
        homeLabel = (TextView) findViewById(R.id.homepage_btn_label);
        exploreIcon = (ImageView) findViewById(R.id.explore_btn_image);
        exploreLabel = (TextView) findViewById(R.id.explore_btn_label);
        profileIcon = (ImageView) findViewById(R.id.mine_btn_image);
        profileLabel = (TextView) findViewById(R.id.mine_btn_label);

        homeFragment = new NaviChannelFragment();
        profileFragment = new ProfileFragment();
        currentFragment = homeFragment;

        // The profile tab opens instead of home when a night-mode switch restarted the screen,
        // whether through the intent extra or the application flag set by toggleNightMode. The
        // flag is cleared so the next normal start opens home.
        if ((getIntent() == null || !getIntent().getBooleanExtra("switchNightMode", false))
                && !HipuApplication.getInstance().nightModeSwitched) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content, currentFragment).commitAllowingStateLoss();
        } else {
            HipuApplication.getInstance().nightModeSwitched = false;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content, profileFragment).commitAllowingStateLoss();
            currentFragment = profileFragment;
            // Home and explore get their unselected icons. The profile label uses the day selected
            // colour even in night mode, whereas switchContent uses a night colour.
            homeIcon.setImageResource(selectedIconRes);
            homeLabel.setTextColor(getResources().getColor(R.color.portal_home_login_txt_color));
            exploreIcon.setImageResource(normalIconRes);
            exploreLabel.setTextColor(getResources().getColor(R.color.portal_home_login_txt_color));
            profileIcon.setImageResource(R.drawable.navibar_profile_selected);
            profileLabel.setTextColor(getResources().getColor(R.color.portal_home_selected_txt_color));
            currentTab = 2;
        }

        // Notice sync starts only when this analytics switch is on; it defaults to off.
        if (Analytics.isEnabled(AnalyticsEvent.CHN_LIST_UPDATE, false)) {
            NoticeSyncManager.getInstance().startSync();
        }
        ActionTracker.trackAction(this, "NavibarHomeActivity");
        IRMonitor.getInstance(this).onEvent("home");

        if (AppConfig2.umengEnabled) {
            PushAgent.getInstance(this);
        }

        CityDatabase.queryCities("");

        // The explore button gets a red dot while this tip is pending; an explore click removes
        // the dot.
        if (TipStore.getInstance().hasTip("red_on_explore")) {
            RelativeLayout exploreView = (RelativeLayout) findViewById(R.id.explore_btn);
            addRedDot(exploreView);
        }

        // A push bind is retried 30 seconds later when a new version is flagged; checkPushBinding
        // also runs right away.
        if (BadgeState.getInstance().hasNewVersion()) {
            schedulePushBind();
        }

        BucketManager.getInstance().refresh();
        checkPushBinding();
    }

    public static void launch(Activity context, String channelId, boolean needRefresh) {
        // Nothing happens for a null or finishing caller, and a null channel id is sent as "-999".
        // If the running instance gets this intent through onNewIntent, the id becomes
        // pendingChannelId.
        if (context == null || context.isFinishing()) {
            return;
        }
        if (channelId == null) {
            channelId = "-999";
        }

        Intent intent = new Intent(context, NavibarHomeActivity.class);
        intent.setAction("com.wellatro.action.SET_TO_CHANNEL");
        intent.putExtra("channel_id", channelId);
        intent.putExtra("is_channel_changed", needRefresh);
        context.startActivity(intent);
        // Skip default animation
        context.overridePendingTransition(0, 0);
    }

    /**
     * Tab click handler. The profile icon is not set in the branches below; updateProfileIcon
     * sets it afterwards. Leaving home records its current channel in pendingChannelId so a later
     * return can restore it.
     */
    public void switchContent(View v) {
        if (v == null) {
            return;
        }
        // Set only when currentFragment changes, so clicking the current tab again runs no
        // fragment transaction.
        boolean switchContent = false;
        // Night mode uses a different selected colour; the unselected colour is the same in both
        // modes.
        int activated = getResources().getColor(R.color.portal_home_selected_txt_color);
        if (nightMode) {
            activated = getResources().getColor(R.color.night_mode_light_font_blue);
        }
        int normal = getResources().getColor(R.color.portal_home_login_txt_color);

        if (v.getId() == R.id.homepage_btn) {
            currentTab = 0;
            homeIcon.setImageResource(R.drawable.navibar_news_selected);
            homeLabel.setTextColor(activated);
            exploreIcon.setImageResource(normalIconRes);
            exploreLabel.setTextColor(normal);
            profileLabel.setTextColor(normal);
            // Returning to home builds a fresh NaviChannelFragment and hands it the saved channel.
            // A click on home while home is shown calls setCurrentPageActive(false) on the
            // existing fragment and is tracked as a refresh.
            if (currentFragment != homeFragment) {
                homeFragment = new NaviChannelFragment();
                currentFragment = homeFragment;
                switchContent = true;
                if (pendingChannelId != null) {
                    homeFragment.setPendingChannel(pendingChannelId);
                    pendingChannelId = null;
                }
                ActionTracker.trackSimpleAction("navi_home_click_switch");
            } else {
                homeFragment.setCurrentPageActive(false);
                ActionTracker.trackSimpleAction("navi_home_click_refresh");
            }
            // Dropping the explore fragment means the next explore click builds a new one.
            exploreFragment = null;
        } else if (v.getId() == R.id.explore_btn) {
            currentTab = 1;
            // The new explore fragment gets the home channel id as currentChnId, or null when
            // there is no home fragment.
            String currChnId = homeFragment != null ? homeFragment.getCurrentChannelId() : null;
            exploreFragment = new ExploreFragment();
            Bundle bundle = new Bundle();
            bundle.putString("currentChnId", currChnId);
            exploreFragment.setArguments(bundle);
            homeIcon.setImageResource(selectedIconRes);
            homeLabel.setTextColor(normal);
            exploreIcon.setImageResource(R.drawable.navibar_explore_selected);
            exploreLabel.setTextColor(activated);
            profileLabel.setTextColor(normal);
            // exploreFragment was just created, so it never equals currentFragment and the content
            // is always replaced.
            if (currentFragment != exploreFragment) {
                currentFragment = exploreFragment;
                switchContent = true;
            }
            // The home fragment object survives leaving home, so its current channel can still be
            // read and saved for the return.
            if (homeFragment != null) {
                pendingChannelId = homeFragment.getCurrentChannelId();
            }
            if (v instanceof RelativeLayout) {
                removeRedDot((RelativeLayout) v);
            }
            ActionTracker.trackSimpleAction("navi_explore_click");
        } else if (v.getId() == R.id.mine_btn) {
            currentTab = 2;
            homeIcon.setImageResource(selectedIconRes);
            homeLabel.setTextColor(normal);
            exploreIcon.setImageResource(normalIconRes);
            exploreLabel.setTextColor(normal);
            profileLabel.setTextColor(activated);
            if (currentFragment != profileFragment) {
                currentFragment = profileFragment;
                switchContent = true;
            }
            if (homeFragment != null) {
                pendingChannelId = homeFragment.getCurrentChannelId();
            }
            exploreFragment = null;
            ActionTracker.trackSimpleAction("navi_profile_click");
        }
        updateProfileIcon();

        if (switchContent) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content, currentFragment).commitAllowingStateLoss();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        super.onResume();
        // Any overlay on the decor view is removed on every resume.
        removeOverlay();

        MiStatInterface.recordCountEvent(pageName, "onResume");

        // The field is flipped to match the application, and NightModeRunnable gets this activity
        // 1 ms later. Clearing nightModeSwitched keeps a later onCreate from being steered to the
        // profile tab by the flag.
        if (HipuApplication.getInstance().nightMode != nightMode &&
                Build.VERSION.SDK_INT > 10) {
            nightMode = !nightMode;
            HipuApplication.getInstance().nightModeSwitched = false;
            new Handler().postDelayed(new NightModeRunnable(this), 1L);
        }

        // The flag is cleared, the user guide opens and this activity finishes. skipCleanup stops
        // onDestroy from starting service type 20.
        if (application.isPushDisabled()) {
            skipCleanup = true;
            application.setPushDisabled(false);
            Intent intent = new Intent(this, UserGuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            // The flag is reset on any resume where it is set, but onDataChanged fires only while
            // home is the current fragment.
            if (application.channelsChanged) {
                application.channelsChanged = false;
                if (homeFragment != null && homeFragment == currentFragment) {
                    NoticeSyncManager.getInstance().onDataChanged();
                }
            }

            // A saved channel reaches the home fragment here only when home is showing; otherwise
            // it waits for a later switch to home.
            if (pendingChannelId != null && currentFragment == homeFragment && homeFragment != null) {
                homeFragment.setPendingChannel(pendingChannelId);
                pendingChannelId = null;
            }

            updateProfileIcon();

            // pendingFinish comes from the base class. When it is set and the last backend put was
            // more than 300000 ms (five minutes) ago, the return is tracked as openApp. A stored
            // value of 0 or less skips tracking.
            if (pendingFinish) {
                long now = System.currentTimeMillis();
                long lastPutBackend = SettingsPrefs.getLong("last_put_backend");
                long interval = 5 * 60 * 1000L;
                if (lastPutBackend > 0 && now - lastPutBackend > interval) {
                    ActionTracker.trackSimpleAction("openApp");
                    SessionTracker.onReturnFromBackground();
                }
            }
            // Cleared whether or not tracking happened.
            pendingFinish = false;
            showPendingAlert();
        }
    }

    // Picks the profile tab icon for the current tab and badge state
    private void updateProfileIcon() {
        int iconRes = exploreIconRes;
        // Away from profile, a badge swaps in the star icon for the current mode. On profile the
        // selected icon is used, or its red variant when there is a badge, in either mode. For
        // example, currentTab 1 with a badge in day mode gives navibar_profile_star_blue.
        if (BadgeState.getInstance().hasAnyBadge() && currentTab != 2) {
            iconRes = nightMode ? R.drawable.navibar_profile_star_blue_night : R.drawable.navibar_profile_star_blue;
        }

        if (currentTab == 2) {
            iconRes = R.drawable.navibar_profile_selected;
            if (BadgeState.getInstance().hasAnyBadge()) {
                iconRes = R.drawable.navibar_profile_selected_red;
            }
        }

        profileIcon.setImageResource(iconRes);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // Intents without an action are ignored. For SET_TO_CHANNEL the channel is kept for
        // onResume, and data refresh runs only when is_channel_changed is true.
        if (action.equals("com.wellatro.action.SET_TO_CHANNEL")) {
            pendingChannelId = intent.getStringExtra("channel_id");
            boolean needRefresh = intent.getBooleanExtra("is_channel_changed", false);
            if (needRefresh) {
                NoticeSyncManager.getInstance().onDataChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // A press within 10000 ms of the recorded one exits: the close is reported, the base class
        // handles back, tips are hidden and ExitCleanupTask runs. Otherwise the time is stored and
        // a toast asks for another press. Presses 4 s apart exit, while presses 11 s apart show
        // the toast again.
        if (lastBackPressTime != 0 && now - lastBackPressTime <= 10000L) {
            AppReporter.reportCloseApp(this, HipuApplication.getInstance().getElapsedMillis());
            ActionTracker.trackActionWithSource(this, "stopApp","backKey");
            super.onBackPressed();
            TipStore.getInstance().setTipsVisible(false);
            new ExitCleanupTask(this, null).execute();
        } else {
            lastBackPressTime = now;
            ToastUtil.showToastRes(R.string.press_again_to_exit, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Service type 20 is started only when skipCleanup is false and this analytics switch is
        // on; the switch defaults to off.
        if (!skipCleanup && Analytics.isEnabled(AnalyticsEvent.CLEAR_IMAGE_CACHE, false)) {
            Intent intent = new Intent(this, HipuService.class);
            intent.putExtra("service_type", 20);
            startService(intent);
        }

        // Moving splashServiceState to 1 means this service start happens at most once while the
        // state stays at 1.
        if (HipuApplication.getInstance().splashServiceState == 0) {
            Intent intent = new Intent(this, HipuService.class);
            intent.putExtra("service_type", 30);
            startService(intent);
            HipuApplication.getInstance().splashServiceState = 1;
        }

        TipStore.getInstance().setTipsPaused(false);

        HipuApplication.getInstance().initUserData();

        HipuApplication.getInstance().postStartupCallback();
    }

    public void toggleNightMode() {
        // The new mode is saved before restarting. Above API 10 the activity is recreated with
        // nightModeSwitched set, so onCreate opens the profile tab and clears the flag. Older
        // versions start a new instance with switchNightMode true and finish this one.
        HipuApplication.getInstance().nightMode = !HipuApplication.getInstance().nightMode;
        SettingsPrefs.saveBoolean("nightMode", HipuApplication.getInstance().nightMode);
        if (Build.VERSION.SDK_INT > 10) {
            HipuApplication.getInstance().nightModeSwitched = true;
            recreate();
        } else {
            Intent intent = new Intent(this, NavibarHomeActivity.class);
            intent.putExtra("switchNightMode", true);
            startActivity(intent);
            finish();
        }
    }

    private void removeOverlay() {
        if (overlayView != null) {
            // The field is cleared after removal, so later calls do nothing.
            ViewGroup root = (ViewGroup) getWindow().getDecorView();
            root.removeView(overlayView);
            overlayView = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Red dot
    private void addRedDot(RelativeLayout view) {
        ImageView dotView = new ImageView(this);
        dotView.setImageResource(R.drawable.reddot);

        // Margins are given in dp and scaled by display density. At density 2, the left margin of
        // 3 becomes 6 px and the bottom margin of 12 becomes 24 px. The dot is aligned to the top
        // right of the explore image.
        float factor = HipuApplication.getInstance().getDisplayMetrics().density;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.explore_btn_image);
        params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.explore_btn_image);
        params.setMargins((int) (3 * factor), 0, 0, (int) (12 * factor));
        view.addView(dotView, params);

        view.setTag(dotView); // For remove later
    }

    private void removeRedDot(RelativeLayout view) {
        Object obj = view.getTag();
        // Only an ImageView tag is treated as the dot, so a button without a dot is left
        // unchanged.
        if (obj instanceof ImageView) {
            view.removeView((View) obj);
            view.setTag(null);
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Push binding

    private void schedulePushBind() {
        // PushBindRunnable gets this activity and runs after 30000 ms on a Handler created on the
        // calling thread.
        new Handler().postDelayed(new PushBindRunnable(this), 30 * 1000L);
    }

    private void checkPushBinding() {
        // Each push service is rebound when its stored bind time is more than 3600000 ms (an hour)
        // from now in either direction, because of Math.abs. A bind stored 90 minutes ago triggers
        // a rebind; one stored 30 minutes ago does not.
        if (Math.abs(SettingsPrefs.getLong("xiaomi_push_bind") - System.currentTimeMillis()) > 60 * 60 * 1000L) {
            HipuApplication.getInstance().registerPushTopics();
            HipuApplication.getInstance().bindXiaomiPushToken();
        }
        if (Math.abs(SettingsPrefs.getLong("umeng_push_bind") - System.currentTimeMillis()) > 60 * 60 * 1000L) {
            HipuApplication.getInstance().setupPush();
        }
        if (Math.abs(SettingsPrefs.getLong("getui_push_bind") - System.currentTimeMillis()) > 60 * 60 * 1000L) {
            GetuiPushReceiver.rebindPush();
        }
    }

    private void showPendingAlert() {
        // The stored push is cleared before the dialog is built. The positive button shows the
        // push's alert text, and PushAlertListener gets this activity and the push.
        PushMessage push = HipuService.loadLastPush();
        if (push != null) {
            HipuService.clearLastPush();
            TwoButtonDialogBuilder2 builder = new TwoButtonDialogBuilder2();
            builder.setPositiveText(push.alert)
                   .setNegativeText(getString(R.string.goto_news))
                   .setTitle(getString(R.string.remind_from_appname))
                   .setListener(new PushAlertListener(this, push))
                   .create(this)
                   .show();
        }
    }
}
