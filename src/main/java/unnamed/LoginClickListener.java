/*
 * Click listener that passes the clicked view to MobileLoginAcivity.togglePasswordVisibility for
 * the activity given at construction.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.settings.MobileLoginAcivity;

public class LoginClickListener implements View.OnClickListener {
    public LoginClickListener(MobileLoginAcivity activity) {
        this.activity = activity;
    }

    final MobileLoginAcivity activity;

    @Override
    public void onClick(View v) {
        MobileLoginAcivity.togglePasswordVisibility(activity, v);
    }
}
