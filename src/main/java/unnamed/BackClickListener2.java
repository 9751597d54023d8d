/*
 * Any click on the view it is set on acts like the back key of the category channel list, through
 * the activity's onBackPressed.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.search.CategoryChannelListActivity;

public class BackClickListener2 implements View.OnClickListener {
    final CategoryChannelListActivity activity;

    public BackClickListener2(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
