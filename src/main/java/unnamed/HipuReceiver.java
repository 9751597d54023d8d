/*
 * Broadcast receiver that calls LogReporter.flush for the offline-log action only; any other
 * action delivered to it is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The offline-log alarm: the usage log kept while offline is closed and sent.
 */
public class HipuReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Comparing from the constant side keeps a null action from throwing.
        if ("com.wellatro.kepu.sendOfflineLog".equals(intent.getAction())) {
            LogReporter.flush();
        }
    }
}
