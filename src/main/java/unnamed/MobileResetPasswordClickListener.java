package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.settings.MobileResetPasswordActivity;

/**
 * Click handler that sends the reset-password screen back through its goBack routine.
 */
public class MobileResetPasswordClickListener implements View.OnClickListener {
    final MobileResetPasswordActivity activity;

    public MobileResetPasswordClickListener(MobileResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        MobileResetPasswordActivity.goBack(activity);
    }
}
