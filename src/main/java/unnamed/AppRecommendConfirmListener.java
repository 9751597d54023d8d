/*
 * Confirm button handler for the app recommendation guide. If the recommendation is still ticked,
 * it starts an app download through AdvertisementReporter with a fixed title and description. It
 * then always ends the activity with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.wellatro.kepu.ui.guide.UserGuideAppRecommandedActivity;

public class AppRecommendConfirmListener implements View.OnClickListener {

    final UserGuideAppRecommandedActivity activity;

    public AppRecommendConfirmListener(UserGuideAppRecommandedActivity app){
        activity = app;
    }

    @Override
    public void onClick(View v) {
        if(UserGuideAppRecommandedActivity.getRecommendVisible(activity)){
            AdvertisementCard item = new AdvertisementCard();
            item.actionUrl = "http://download.example/android/app_3.2.0_42227_83.apk";
            AdvertisementReporter.startDownload(activity, item, "重新定义新闻客户端", "示例新闻", true);
        }

        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
