/*
 * Focus listener that has MobileLoginAcivity color its mobile group as focused or not, following
 * the watched view's hasFocus flag.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.settings.MobileLoginAcivity;

public class PhoneFocusChangeListener implements View.OnFocusChangeListener {
    public PhoneFocusChangeListener(MobileLoginAcivity activity) {
        this.activity = activity;
    }

    final MobileLoginAcivity activity;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        MobileLoginAcivity.setGroupColor(activity, MobileLoginAcivity.getMobileGroup(activity), hasFocus);
    }

}
