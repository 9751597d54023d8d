package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.kepu.widget.WellatroAppWidgetProvider;

/**
 * A {@link BroadcastReceiver} that receives the result of our refresh intent
 * and schedules the next job when the refresh succeeded.
 */
public class WidgetBroadcastReceiver extends BroadcastReceiver {

    final WellatroAppWidgetProvider provider;

    private WidgetBroadcastReceiver(WellatroAppWidgetProvider provider) {
        this.provider = provider;
    }

    /**
     * Create a receiver with the given widget provider.
     */
    public WidgetBroadcastReceiver(WellatroAppWidgetProvider provider, WidgetReceiverTag tag) {
        // tag is not used; it only selects this public constructor.
        this(provider);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }

        // A missing "success" extra counts as failure.
        boolean success = intent.getBooleanExtra("success",
                false);

        if (success) {
            // The next alarm is scheduled only after a successful refresh, using the provider's
            // app context rather than the receiver's.
            WellatroAppWidgetProvider.scheduleAlarm(WellatroAppWidgetProvider.getAppContext());
        }
    }

}
