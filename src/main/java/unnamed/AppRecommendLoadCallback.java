/*
 * Receives the finished friend-apps request. On success it hides the empty view, and when the apps
 * differ from those shown it swaps them into the activity's array, refreshes the adapter and
 * schedules a save.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import com.wellatro.kepu.ui.settings.AppRecommendationActivity;

public class AppRecommendLoadCallback implements TaskListener {
    final AppRecommendationActivity activity;

    public AppRecommendLoadCallback(AppRecommendationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskFinished(Task task) {
        if (task.getResult().isSuccessful()) {
            // The cast relies on this listener being registered only on a FriendAppsRequest.
            FriendAppsRequest request = (FriendAppsRequest) task;
            if (request.getResponse().isSuccessful()) {
                activity.emptyView.setVisibility(View.GONE);
                RecommendedApp[] apps = request.getFriendApps();
                if (!activity.isSameApps(apps)) {
                    activity.apps = apps;
                    activity.appAdapter.notifyDataSetChanged();

                    // The save is posted 600 ms later through a Handler on the current thread's
                    // looper instead of being done inline.
                    new Handler().postDelayed(new AppRecommendSaveTask(this, apps), 600);
                }
            }
        }
    }

    @Override
    public void onChildFinished(Task task) {
    }

    @Override
    public void onCancel() {
    }
}
