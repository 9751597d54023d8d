package unnamed;

import com.wellatro.kepu.ui.search.SearchChannelActivity;

import java.util.LinkedList;

/**
 * Fills the recent-words list from a successful channel search. It shows the header only when the
 * first result differs from the typed text.
 */
public class SearchChannelResultCallback implements TaskListener {
    final SearchChannelActivity activity;

    public SearchChannelResultCallback(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildFinished(BaseTask task) {
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        // The activity is notified for every task, including failed ones.
        activity.onTaskFinished(task);

        if (task instanceof SearchChannelRequest && task.getResult().getErrorCode() == 0) {
            LinkedList<NewsItem> users = ((SearchChannelRequest) task).reportSampledLatency();

            // Cleared even when the request returns no list, so results end up empty.
            SearchChannelActivity.getRecentWords(activity).clear();
            UserUpdate selectedUserData = UserSession.getInstance().getCurrentUserData();
            if (users != null) {
                for (NewsItem user : users) {
                    // Marks each result as selected if the current user data has a similar entry.
                    if (selectedUserData.containsSimilar(user)) {
                        user.selected = true;
                    } else {
                        user.selected = false;
                    }
                    SearchChannelActivity.getRecentWords(activity).add(user);
                }
            }

            if (!SearchChannelActivity.getRecentWords(activity).isEmpty() && SearchChannelActivity.getHeaderTitle(activity) != null) {
                // First result equals the header text, ignoring case, so the header is redundant.
                if (SearchChannelActivity.getRecentWords(activity).get(0).name.equalsIgnoreCase(SearchChannelActivity.getHeaderTitle(activity).getText().toString())) {
                    SearchChannelActivity.getResultList(activity).removeHeaderView(SearchChannelActivity.getHeaderView(activity));
                    SearchChannelActivity.getResultList(activity).requestLayout();
                } else if (SearchChannelActivity.getResultList(activity).getHeaderViewsCount() == 0) {
                    // The adapter is detached before addHeaderView and reattached afterwards. On
                    // older Android, adding a header after setAdapter throws an exception.
                    SearchChannelActivity.getResultList(activity).setAdapter(null);
                    SearchChannelActivity.getResultList(activity).addHeaderView(SearchChannelActivity.getHeaderView(activity));
                    SearchChannelActivity.getResultList(activity).setAdapter(SearchChannelActivity.getResultAdapter(activity));
                    SearchChannelActivity.getResultList(activity).requestLayout();
                }
            }
            SearchChannelActivity.getResultAdapter(activity).notifyDataSetChanged();
        }
    }

    @Override
    public void onCancel() {
    }
}
