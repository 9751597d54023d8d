/*
 * Ends the app recommendation guide with RESULT_OK when run, the same exit as the confirm button
 * but without the download.
 */
package unnamed;

import android.app.Activity;

import com.wellatro.kepu.ui.guide.UserGuideAppRecommandedActivity;

public class AppRecommendFinishRunnable implements Runnable {
    final UserGuideAppRecommandedActivity activity;

    public AppRecommendFinishRunnable(UserGuideAppRecommandedActivity a){
        activity = a;
    }

    @Override
    public void run(){
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
