/*
 * Opens channel search seeded with the current channel's name and id, or with nulls when there is
 * no channel. It then finishes this activity and logs a search trigger from the search result
 * screen.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.lists.ContentListActivity;
import com.wellatro.kepu.ui.search.SearchChannelActivity;

public class SearchClickListener implements View.OnClickListener {
    final ContentListActivity activity;

    public SearchClickListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String title = null;
        String id = null;
        if (activity.channel != null) {
            title = activity.channel.name;
            id = activity.channel.id;
        }
        SearchChannelActivity.launch(activity, title, id, null);
        // Finishing here means back from the search screen does not return to this list.
        activity.finish();
        ActionTracker.trackActionWithKeyValue(activity, "triggleSearch", "from", "searchResult");
    }
}
