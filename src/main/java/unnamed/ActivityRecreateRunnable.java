/*
 * Runnable that calls recreate on the favorite-search activity it was built with, so the rebuild
 * can be posted and run later.
 */
package unnamed;

import com.wellatro.kepu.ui.settings.FavoriteSearchActivity;

public class ActivityRecreateRunnable implements Runnable {
    final FavoriteSearchActivity activity;

    public ActivityRecreateRunnable(FavoriteSearchActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.recreate();
    }
}
