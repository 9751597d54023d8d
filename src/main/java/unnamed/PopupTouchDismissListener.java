/*
 * Touch interceptor for the image preview popup: any touch dismisses it through the activity and
 * returns true, which consumes the event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.wellatro.kepu.ui.settings.FeedbackMessageActivity;

class PopupTouchDismissListener implements View.OnTouchListener {
    final ImagePreviewShower shower;

    PopupTouchDismissListener(ImagePreviewShower shower) {
        this.shower = shower;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motion) {
        shower.activity.dismissPopup();
        return true;
    }
}
