/*
 * Handler that recreates the activity when it receives message code 1000 and ignores other codes.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.wellatro.kepu.ui.content.NewsActivity;

public class RecreateHandler extends Handler {
    final NewsActivity activity;
    public RecreateHandler(NewsActivity newsActivity) {
        super();
        this.activity = newsActivity;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1000) {
            activity.recreate();
        }
    }
}
