/*
 * Shows a tapped feedback image enlarged in a centered popup sized to 80% of the window, with the
 * activity's mask shown behind it. Any touch on the popup dismisses it.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.wellatro.kepu.ui.settings.FeedbackMessageActivity;

public class ImagePreviewShower implements ImageClickCallback {
    final FeedbackMessageActivity activity;

    public ImagePreviewShower(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageClick(ImageView imageView) {
        ImageView fullImage = new ImageView(activity);
        // The popup reuses the tapped view's drawable rather than loading the image again.
        fullImage.setImageDrawable(imageView.getDrawable());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fullImage.setBackgroundColor(Color.TRANSPARENT);
        fullImage.setLayoutParams(params);
        fullImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        View decorView = activity.getWindow().getDecorView();
        // For example, a 1080x1920 decor view gives an 864x1536 popup.
        int width = (int)(decorView.getWidth()*0.80f);
        int height = (int)(decorView.getHeight()*0.80f);

        activity.popupWindow = new PopupWindow(fullImage, width, height);
        activity.popupWindow.setOutsideTouchable(true);
        // PopupWindow delivers outside touches only when a background drawable is set.
        activity.popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent));
        // Not focusable, so the activity beneath keeps focus, and the touch interceptor handles
        // dismissal.
        activity.popupWindow.setFocusable(false);
        activity.popupWindow.setTouchable(true);
        activity.popupWindow.setTouchInterceptor(new PopupTouchDismissListener(this));
        activity.showMask();
        activity.popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
    }
}
