/*
 * Handles a tap on a recommended channel. The Channel2 stored as the view's tag is saved to search
 * history, opened through the search activity and reported as a "clickChannel" action that carries
 * its name.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;

import com.wellatro.kepu.ui.search.SearchChannelActivity;

public class RecommendChannelClickListener implements View.OnClickListener {
    final SearchChannelActivity activity;

    public RecommendChannelClickListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored, so only views bound with a Channel2 respond.
        if (v.getTag() != null) {
            final Channel2 item = (Channel2) v.getTag();
            activity.saveHistory(item.name);
            activity.openChannel(item);

            final ContentValues values = new ContentValues();
            values.put("channelName", item.name);
            ActionTracker.trackActionWithValues(activity, "clickChannel", "searchChnRecommend", values);
        }
    }
}
