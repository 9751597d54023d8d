/*
 * Holds the list activity and, on any broadcast it is registered for, reloads that list by calling
 * its onRefresh.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.kepu.ui.lists.ContentListActivity;

/**
 * Registered by a content list opened from a browser link before the app had an account: once the
 * account exists ("com.wellatro.create_account"), the list is loaded again with it.
 */
public class AccountCreatedReceiver extends BroadcastReceiver {
    final ContentListActivity activity;

    public AccountCreatedReceiver(ContentListActivity activity, Object extra) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are not read, so every delivery reloads the list.
        activity.onRefresh(null);
    }
}
