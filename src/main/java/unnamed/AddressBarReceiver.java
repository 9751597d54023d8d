/*
 * Local broadcast receiver registered by AddressBarController.init for the bar's action. Each
 * extra is optional and handled on its own, so one intent can both show or hide the bar and lock
 * or unlock scrolling.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AddressBarReceiver extends BroadcastReceiver {
    final AddressBarController controller;

    AddressBarReceiver(AddressBarController newsAddressBarController) {
        super();
        this.controller = newsAddressBarController;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("intent_addressbar")) {
            if (intent.hasExtra("hideAddressBar")) {
                if (intent.getBooleanExtra("hideAddressBar", false)) {
                    controller.hide();
                } else {
                    controller.show();
                }
            }

            // The visibility extra is handled before the lock extra, and locking also resets the
            // bar to full height.
            if (intent.hasExtra("isLock")) {
                if (intent.getBooleanExtra("isLock", false)) {
                    controller.lock();
                } else {
                    controller.unlock();
                }
            }
        }
    }
}
