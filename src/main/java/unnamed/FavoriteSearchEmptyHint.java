/*
 * Done callback that resets the title to the favorite string once the favorite fragment has no
 * search keyword; if a keyword is present, the title is left alone.
 */
package unnamed;

import com.wellatro.kepu.R;

import com.wellatro.kepu.ui.settings.FavoriteSearchActivity;

public class FavoriteSearchEmptyHint implements DoneCallback {
    final FavoriteSearchActivity activity;

    public FavoriteSearchEmptyHint(FavoriteSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        if (!FavoriteSearchActivity.getFavoriteFragment(activity).hasKeyword())
            FavoriteSearchActivity.getTitleView(activity).setText(activity.getString(R.string.favorite));
    }
}
