/*
 * Handles the group delete confirmation dialog. The positive button, labelled confirm, only closes
 * it; the negative one, labelled delete, sends a GroupDelete for the group and lets
 * DeleteGroupCallback animate the removal on success. Both record the choice as 0 or 1.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

class DeleteGroupDialogListener implements TwoButtonDialogListener {
    final Channel2 item;
    /**
     * itemView is the tapped delete button and view is the grid cell taken from its tag, matching
     * removeWithAnimation's v and view.
     */
    final View itemView;
    final View view;
    final ChannelGroup group;
    final ChannelItemClickListener3 parent;
    DeleteGroupDialogListener(ChannelItemClickListener3 parent, final Channel2 item, final View view, final View itemView, final ChannelGroup group) {
        this.parent = parent;
        this.item = item;
        this.view = view;
        this.itemView = itemView;
        this.group = group;
    }
    @Override
    public void onPositiveClick(Dialog dialog) {
        dialog.dismiss();
        ActionTracker.trackActionWithKeyValue(parent.adapter.context,
                "deleteGroup", "choice", "0");
    }
    @Override
    public void onNegativeClick(Dialog dialog) {
        ActionTracker.trackActionWithKeyValue(parent.adapter.context,
                "deleteGroup", "choice", "1");
        GroupDelete request = new GroupDelete(
                new DeleteGroupCallback(this));
        request.setGroupId(group.id);
        request.tryStart();
        dialog.dismiss();
    }
}
