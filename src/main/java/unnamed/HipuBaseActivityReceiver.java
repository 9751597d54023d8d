/*
 * Passes every broadcast it receives straight to the activity's handleTopBroadcast without
 * inspecting the intent.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.kepu.ui.HipuBaseActivity;

/**
 * 沟通程序内触发的事件
 */
public class HipuBaseActivityReceiver extends BroadcastReceiver
{
    final HipuBaseActivity activity;

    public HipuBaseActivityReceiver(HipuBaseActivity activity)
    {
        super();

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        activity.handleTopBroadcast(intent);
    }
}
