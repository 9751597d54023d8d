/*
 * A click handler that calls slideChannel(true) and records selectRoleClick, the same event
 * RoleNoClickListener records for slideChannel(false).
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;

public class RoleYesClickListener implements View.OnClickListener {
    final PickChannelByRoleActivity activity;

    public RoleYesClickListener(PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.slideChannel(true);
        ActionTracker.trackSimpleAction("selectRoleClick");
    }
}
