/*
 * On a broadcast whose "reason" extra is "homekey", sets the activity's pendingFinish and saves
 * the current time under "last_put_backend". Any other reason is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.kepu.ui.HipuBaseFragmentActivity;

/**
 * The home key puts the app in the background: the activity notes it, with the time, so its next
 * resume can count as a new opening of the app.
 */
public class CloseDialogReceiver extends BroadcastReceiver {
    final HipuBaseFragmentActivity activity;

    public CloseDialogReceiver(HipuBaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("homekey".equals(intent.getStringExtra("reason"))) {
            activity.pendingFinish = true;
            // Stored as wall-clock milliseconds, comparable with later System.currentTimeMillis
            // values.
            SettingsPrefs.saveLong("last_put_backend", System.currentTimeMillis());
        }
    }
}
