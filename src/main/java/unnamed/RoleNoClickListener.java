/*
 * A click handler that calls slideChannel(false) and records a selectRoleClick event.
 * RoleYesClickListener differs only in passing true.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;

public class RoleNoClickListener implements View.OnClickListener {
    final PickChannelByRoleActivity activity;

    public RoleNoClickListener(PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.slideChannel(false);
        ActionTracker.trackSimpleAction("selectRoleClick");
    }
}
