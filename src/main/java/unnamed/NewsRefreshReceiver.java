/*
 * Broadcast receiver that, for any non-null intent and whatever its action, tells the activity's
 * current news content view to resume its card.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.kepu.ui.content.NewsActivity;

public class NewsRefreshReceiver extends BroadcastReceiver {
    final NewsActivity activity;
    public NewsRefreshReceiver(NewsActivity newsActivity) {
        super();
        this.activity = newsActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            activity.newsContentView.resumeCard();
        }
    }
}
