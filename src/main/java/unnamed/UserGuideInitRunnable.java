/*
 * Calls UserGuideActivity.runInit on the stored activity when run, letting the init step run as a
 * Runnable.
 */
package unnamed;

import com.wellatro.kepu.ui.guide.UserGuideActivity;

public class UserGuideInitRunnable  implements Runnable {

    final UserGuideActivity activity;

    public UserGuideInitRunnable(UserGuideActivity act){
        activity = act;
    }

    @Override
    public void run() {
        UserGuideActivity.runInit(activity);
    }
}
