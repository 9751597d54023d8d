package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Records where a comment row was last touched so the popup can later be placed at that point.
 */
class CommentTouchPositionListener implements View.OnTouchListener
{
    final CommentListAdapter adapter;

    CommentTouchPositionListener(CommentListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Stores Y relative to the touched view; MoreCommentClickListener subtracts it from the
        // view's height.
        adapter.touchY = (int) event.getY();
        // Returning false leaves the event unconsumed, so the row's click listeners still fire.
        return false;
    }
}
