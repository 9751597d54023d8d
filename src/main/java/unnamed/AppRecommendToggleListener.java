/*
 * Toggles the activity's recommendation flag on each click and swaps the check image to match.
 * AppRecommendConfirmListener later reads the same flag to decide whether to start the download.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.wellatro.kepu.ui.guide.UserGuideAppRecommandedActivity;

public class AppRecommendToggleListener implements View.OnClickListener {

    final UserGuideAppRecommandedActivity activity;
    final ImageView checkView;

    public AppRecommendToggleListener(UserGuideAppRecommandedActivity app, ImageView view){
        activity = app;
        checkView = view;
    }

    @Override
    public void onClick(View v) {
        UserGuideAppRecommandedActivity.setRecommendVisible(activity,
                !UserGuideAppRecommandedActivity.getRecommendVisible(activity));

        // The new value is read back after it is set, so the image always reflects the stored
        // flag.
        if (UserGuideAppRecommandedActivity.getRecommendVisible(activity)) {
            checkView.setImageResource(2130837512);
        } else {
            checkView.setImageResource(2130837511);
        }
    }
}
