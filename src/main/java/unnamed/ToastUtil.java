/*
 * Static helpers that all end in showToastText. It builds the toast on the application context and
 * shows it on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;

/**
 * Shows a toast on the application context. The flag picks the long duration. A call off the main
 * thread is posted to it.
 */
public class ToastUtil {

    public static void showToastRes(int resId, boolean longDuration) {
        showToastText(HipuApplication.getInstance().getString(resId), longDuration);
    }

    /**
     * A server error code, shown with the request error text.
     */
    public static void showErrorToast(int errorCode) {
        // Example: code 500 shows the bad_request text followed by " (500)", always with the short
        // duration.
        showToastText(HipuApplication.getInstance().getString(R.string.bad_request) + " (" + errorCode + ")", false);
    }

    public static void showToastText(final String text, final boolean longDuration) {
        Runnable show = new Runnable() {
            public void run() {
                // Uses the application instance, so callers need no activity.
                Toast.makeText(HipuApplication.getInstance(), text,
                        longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        // Already on the main thread, the toast is shown at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            // From any other thread, the toast is posted to the main looper and appears after this
            // method returns.
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
