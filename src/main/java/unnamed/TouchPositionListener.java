/*
 * Stores the Y of each touch event on a comment view in the adapter's touchY and returns false so
 * the event is not consumed and still reaches click handling.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class TouchPositionListener implements View.OnTouchListener {
    final CommentAdapter adapter;

    TouchPositionListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        adapter.touchY = (int) event.getY();
        return false;
    }
}
