/*
 * Receives finished background tasks for the news activity, unregisters each one and routes it by
 * type. Content requests go to the news handler. Like and dislike tasks go to count and state
 * updates, and any exception from those updates is swallowed.
 */
package unnamed;

import com.wellatro.kepu.ui.content.NewsActivity;

public class NewsTaskListener implements TaskListener {
    final NewsActivity activity;

    public NewsTaskListener(NewsActivity newsActivity) {
        this.activity = newsActivity;
    }

    @Override
    public void onChildFinished(Task task) {}

    @Override
    public void onTaskFinished(Task task) {
        // Unregistering happens first for every task, including types that have no handler.
        activity.unregisterTask(task);

        if (task instanceof DocContentRequest) {
            NewsActivity.handleNewsRequest(activity, (DocContentRequest) task);
        } else {
            if (task instanceof LikeNews) {
                try {
                    NewsActivity.updateLikeCount(activity, task);
                } catch (Exception ex) {
                }
            }
            if (task instanceof DislikeNewsRequest) {
                try {
                    NewsActivity.updateUnlikeState(activity, task);
                } catch (Exception ex) {

                }
            }
            if (!(task instanceof DefaultRequest) && task instanceof PlaceholderRequest) {

            }
        }
    }

    @Override
    public void onCancel() {}
}
