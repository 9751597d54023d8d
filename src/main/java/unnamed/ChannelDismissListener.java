/*
 * Clears the boolean tag on a delete button when the group delete dialog closes, so that button
 * accepts taps again.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

class ChannelDismissListener implements DialogInterface.OnDismissListener {
    final ChannelItemClickListener3 parent;
    final View view;
    ChannelDismissListener(ChannelItemClickListener3 parent, View view) {
        this.parent = parent;
        this.view = view;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        view.setTag(false);
    }
}
