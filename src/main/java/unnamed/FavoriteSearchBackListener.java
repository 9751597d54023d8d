package unnamed;

import com.wellatro.kepu.ui.settings.FavoriteSearchActivity;

/**
 * Loading-dialog callback whose onSwipeRight leaves the screen through onBack. The other
 * two callbacks do nothing.
 */
public class FavoriteSearchBackListener implements LoadingDialogCallback {
    final FavoriteSearchActivity activity;

    public FavoriteSearchBackListener(FavoriteSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeRight() {
        activity.onBack(null);
    }

    @Override
    public void onSwipeLeft() {}

    @Override
    public void onDoubleTap() {}
}
