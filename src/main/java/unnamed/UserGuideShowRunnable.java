/*
 * Calls UserGuideActivity.showNextPage on the stored activity when run, letting the page change
 * run as a Runnable.
 */
package unnamed;

import com.wellatro.kepu.ui.guide.UserGuideActivity;

public class UserGuideShowRunnable implements Runnable{

    final UserGuideActivity activity;

    public UserGuideShowRunnable(UserGuideActivity act){
        activity = act;
    }

    @Override
    public void run() {
        UserGuideActivity.showNextPage(activity);
    }
}
