/*
 * Removes the owning listener's firstView, the outgoing grid, from the activity's rootLayout when
 * run.
 */
package unnamed;

import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;

class RemoveGridViewTask implements Runnable {
    final GridShowAnimationListener parent;

    RemoveGridViewTask(GridShowAnimationListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.rootLayout.removeView(parent.firstView);
    }
}
