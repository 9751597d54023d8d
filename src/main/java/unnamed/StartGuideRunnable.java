/*
 * Runnable that moves from the welcome screen to the user guide by starting the guide activity and
 * then finishing the welcome activity, so back does not return to it.
 */
package unnamed;

import android.content.Intent;

import com.wellatro.kepu.ui.guide.UserGuideActivity;
import com.wellatro.kepu.ui.guide.WelcomeActivity;

public class StartGuideRunnable implements Runnable {
    final WelcomeActivity activity;

    public StartGuideRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, UserGuideActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
