/*
 * Click handler for one recommended app: it opens the app's link with a VIEW intent started from
 * the adapter's activity, then logs the click with the app name.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AppRecommendClickListener implements View.OnClickListener {
    final AppRecommendAdapter adapter;
    final RecommendedApp app;

    AppRecommendClickListener(final AppRecommendAdapter adapter,
            final RecommendedApp app) {
        this.adapter = adapter;
        this.app = app;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(app.link));
        adapter.activity.startActivity(intent);

        // Tracking runs after startActivity, and the app name is stored under the "name" key.
        ContentValues values = new ContentValues();
        values.put("name", app.appName);
        ActionTracker.trackActionWithValues(v.getContext(), "clickAppRecommendation",
                    "appRecommend", values);
    }
}
