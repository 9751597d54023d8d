package unnamed;

import android.content.DialogInterface;

import com.wellatro.kepu.ui.settings.ProfilePageActivity;

public class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final ProfilePageActivity activity;

    public LogoutConfirmListener(ProfilePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        ProfilePageActivity.accessSignOut(activity);
        dialog.dismiss();
        // The dialog is dismissed before the activity finishes so the dialog does not outlive the
        // activity's window.
        activity.finish();
    }
}
