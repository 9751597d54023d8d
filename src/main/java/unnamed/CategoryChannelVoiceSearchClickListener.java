/*
 * Opens the channel search screen from the category channel list through launchWithKeyword with
 * its boolean argument set to true. It then logs the search trigger with a "from" value that
 * differs from the plain search button's.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.search.CategoryChannelListActivity;
import com.wellatro.kepu.ui.search.SearchChannelActivity;

public class CategoryChannelVoiceSearchClickListener implements View.OnClickListener {

    final CategoryChannelListActivity activity;

    public CategoryChannelVoiceSearchClickListener(final CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SearchChannelActivity.launchWithKeyword(activity, null, true, null, null);
        ActionTracker.trackActionWithKeyValue(activity, "triggleSearch", "from", "categoryChnListVoice");
    }
}
