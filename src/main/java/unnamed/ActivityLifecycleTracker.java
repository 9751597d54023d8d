/*
 * Keeps a static count of activities that are started but not yet stopped: each start adds one and
 * each stop removes one, so the count is above zero while any activity is visible. Only the start
 * and stop callbacks matter; the others are empty.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.wellatro.kepu.HipuApplication;

/**
 * Counts the app's started activities, so the app knows whether it is in the foreground.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * The count is static, so isAppForeground can be called without a tracker instance.
     */
    private static int startedCount = 0;
    final HipuApplication application;

    public ActivityLifecycleTracker(HipuApplication application) {
        this.application = application;
    }

    public static boolean isAppForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero, for example when a stop arrives for an
        // activity started before the tracker was registered.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
