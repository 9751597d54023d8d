/*
 * When run, checks the login state through UserGuideActivity if the activity is not yet
 * initialized, and otherwise only sets its pendingStart flag.
 */
package unnamed;

import com.wellatro.kepu.ui.guide.UserGuideActivity;

public class UserGuideCheckRunnable implements Runnable {

    final UserGuideActivity activity;

    public UserGuideCheckRunnable(UserGuideActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        if (!activity.initialized) {
            UserGuideActivity.checkLoginState(activity);
        } else {
            activity.pendingStart = true;
        }
    }
}
