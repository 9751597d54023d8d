package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.search.CategoryChannelListActivity;

/**
 * The back button of the title bar: returns to the screen that opened the category list.
 */
public class HomeClickListener implements View.OnClickListener {
    final CategoryChannelListActivity activity;

    public HomeClickListener(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
