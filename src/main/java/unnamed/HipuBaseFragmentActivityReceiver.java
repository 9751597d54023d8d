/*
 * Passes every broadcast it receives straight to the fragment activity's handleTopBroadcast
 * without inspecting the intent.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.kepu.ui.HipuBaseFragmentActivity;

/**
 * 沟通程序内触发的事件
 */
public class HipuBaseFragmentActivityReceiver extends BroadcastReceiver
{
    final HipuBaseFragmentActivity activity;

    public HipuBaseFragmentActivityReceiver(HipuBaseFragmentActivity activity)
    {
        super();

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The context argument is ignored; only the intent is passed on.
        activity.handleTopBroadcast(intent);
    }
}
