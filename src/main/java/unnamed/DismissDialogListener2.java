/*
 * Dialog button handler for the profile page that only dismisses the dialog, whichever button was
 * pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.kepu.ui.settings.ProfilePageActivity;

public class DismissDialogListener2 implements DialogInterface.OnClickListener {

    final ProfilePageActivity activity;

    public DismissDialogListener2(ProfilePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
