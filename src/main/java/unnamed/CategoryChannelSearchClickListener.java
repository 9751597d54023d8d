/*
 * Opens the channel search screen from the category channel list with no preset arguments. It then
 * records a "triggleSearch" action whose "from" value marks the category list as the entry point.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.search.CategoryChannelListActivity;
import com.wellatro.kepu.ui.search.SearchChannelActivity;

public class CategoryChannelSearchClickListener implements View.OnClickListener {

    final CategoryChannelListActivity activity;

    public CategoryChannelSearchClickListener(final CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SearchChannelActivity.launch(activity, null, null, null);
        ActionTracker.trackActionWithKeyValue(activity, "triggleSearch", "from", "categoryChnList");
    }
}
