/*
 * Runs the app's background jobs one intent at a time on the IntentService worker thread, picking
 * the job by the integer "service_type" extra. It also keeps the last push message as a stored
 * object in a file under the internal directory. The static helpers share that file: save
 * overwrites it, load reads it back and clear deletes it.
 */
package com.wellatro.kepu;

import android.app.IntentService;
import android.content.Intent;

import unnamed.AdvertisementReporter;
import unnamed.Analytics;
import unnamed.AnalyticsEvent;
import unnamed.GuestLoginController;
import unnamed.ImageCache;
import unnamed.Logger2;
import unnamed.ObjectFileStore;
import unnamed.PushMessage;
import unnamed.SplashScreenManager;
import unnamed.StoragePaths;
import unnamed.UserSession;

/**
 * The app's background jobs, one per "service_type" extra: 20 clears the image cache, 30 checks
 * for new splash screens, 40 creates a guest account when there is none ("create_now" even when
 * one exists), 60 checks whether downloaded ad apps got installed, 80 is the periodic sync. It
 * also keeps the last push message received, for the screens that offer it.
 */
public class HipuService extends IntentService {
    private static final String TAG = HipuService.class.getSimpleName();

    public HipuService() {
        // IntentService needs a name for its worker thread, and the class's simple name also
        // serves as the log tag.
        super(TAG);
    }

    private static String lastPushPath() {
        return StoragePaths.getInternalDir() + "/lastPush";
    }

    public static PushMessage loadLastPush() {
        Object obj = ObjectFileStore.load(lastPushPath());
        // The instanceof test turns both a null result and an object of another type into null, so
        // callers need only a null check.
        return obj instanceof PushMessage ? (PushMessage) obj : null;
    }

    public static void saveLastPush(PushMessage push) {
        ObjectFileStore.save(push, lastPushPath());
    }

    public static void clearLastPush() {
        // The result of delete is ignored, so clearing when no push was saved does nothing.
        new java.io.File(lastPushPath()).delete();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no job, so it is skipped.
        if (intent == null) {
            return;
        }
        // Without the extra the type is 0, which falls to the default branch and does nothing.
        int type = intent.getIntExtra("service_type", 0);
        Logger2.debug(TAG, "service_type " + type);
        HipuApplication app = HipuApplication.getInstance();
        switch (type) {
        case 20:
            ImageCache.clearImages();
            Analytics.markEventDone(AnalyticsEvent.CLEAR_IMAGE_CACHE);
            break;
        case 30:
            SplashScreenManager.checkAndUpdateSplashScreens(app.screenWidth, app.screenHeight);
            break;
        case 40:
            // A userId below 0 means there is no account yet; create_now starts a guest login even
            // when one exists.
            if (intent.getBooleanExtra("create_now", false)
                    || UserSession.getInstance().getAccount().userId < 0) {
                new GuestLoginController(null).startGuestLogin(true);
            }
            break;
        case 60:
            AdvertisementReporter.checkInstalledApps();
            break;
        case 80:
            app.runSyncTask();
            break;
        default:
            break;
        }
    }
}
