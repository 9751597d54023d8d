/*
 * Flips the activity's share-to-Weibo choice on each tap and starts Weibo authorization whenever
 * sharing would be on without it. The share state on screen is always redrawn afterwards.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.content.AddCommentActivity;

public class AddCommentToggleListener implements View.OnClickListener {
    final AddCommentActivity activity;

    public AddCommentToggleListener(AddCommentActivity activity) {
        this.activity = activity;
    }


    public void onClick(View v) {
        // If sharing is on but no authorization exists, the tap leaves sharing on and starts
        // authorization instead of turning sharing off.
        if (activity.shouldShareToWeibo) {
            if (activity.hasWeiboAuth()) {
                activity.setShouldShareToWeibo(false);
            } else {
                activity.startWeiboAuth();
            }
        } else {
            activity.setShouldShareToWeibo(true);
            if (!activity.hasWeiboAuth()) {
                activity.startWeiboAuth();
            }
        }
		activity.refreshWeiboShareState();
    }
}
