/*
 * Handles the two buttons of a give-up dialog during role selection. Positive dismisses it and
 * finishes the activity, and negative only dismisses it. Each button records its own tracking
 * action.
 */
package unnamed;

import android.app.Dialog;

import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;

public class GiveUpDialogListener implements TwoButtonDialogListener {
    final PickChannelByRoleActivity activity;

    public GiveUpDialogListener(PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        dialog.dismiss();
        activity.finish();
        ActionTracker.trackSimpleAction("selectRoleGiveUp");
    }

    @Override
    public void onNegativeClick(Dialog dialog) {
        dialog.dismiss();
        ActionTracker.trackSimpleAction("selectRoleContinue");
    }
}
