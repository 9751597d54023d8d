/*
 * A Runnable that advances roles by calling slideChannel(true), the same call the yes button and a
 * left swipe make.
 */
package unnamed;

import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;

public class RoleAutoSwitchTask implements Runnable {
    final PickChannelByRoleActivity activity;

    public RoleAutoSwitchTask(PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.slideChannel(true);
    }
}
