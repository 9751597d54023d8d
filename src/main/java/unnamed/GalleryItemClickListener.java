/*
 * Writes the chosen index and id straight into the activity's fields. It then either refreshes
 * both adapters or, when the category has no channels yet, calls loadChannels.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.kepu.ui.search.CategoryChannelListActivity;

/**
 * Selects a category: its channels are shown at once when they were loaded before, else they are
 * requested from the server.
 */
public class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryChannelListActivity activity;

    public GalleryItemClickListener(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CategoryInfo category = activity.categoryList.get(position);
        // Set before the gallery is notified, so the highlight moves to the tapped cell.
        activity.currentIndex = position;
        activity.categoryId = category.id;
        activity.galleryAdapter.notifyDataSetChanged();
        // A loaded but empty list counts as not loaded and is requested again.
        if (category.channels != null && !category.channels.isEmpty()) {
            activity.channelList = category.channels;
            activity.channelAdapter.notifyDataSetChanged();
        } else {
            activity.loadChannels(category.id);
        }
        // Tracked whether the channels came from memory or are being requested.
        ActionTracker.trackActionWithKeyValue(activity, "clickCategory", "category", category.name);
    }
}
