/*
 * Does not read the intent: any broadcast it receives makes the application refresh its network
 * state and then store the current type from NetworkUtil.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.kepu.HipuApplication;

/**
 * Keeps the application's network state current when connectivity changes.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    final HipuApplication application;

    public ConnectivityReceiver(HipuApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        application.refreshNetworkState();
        application.setNetworkType(NetworkUtil.getNetworkType());
    }
}
