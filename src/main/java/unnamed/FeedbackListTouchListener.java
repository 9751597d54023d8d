/*
 * On any touch of the message list, it schedules a jump to the last message 200 ms later and
 * returns false so the list still handles the touch as usual.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.wellatro.kepu.ui.settings.FeedbackMessageActivity;

public class FeedbackListTouchListener implements View.OnTouchListener {
    final FeedbackMessageActivity activity;

    public FeedbackListTouchListener(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motion) {
        activity.messageList.postDelayed(new FeedbackScrollToBottomRunnable(this), 200);
        return false;
    }
}
