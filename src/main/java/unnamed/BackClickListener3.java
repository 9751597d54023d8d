/*
 * Click handler that forwards every click on its view to the MobileRegisterActivity's onBack
 * method, passing the clicked view along.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.settings.MobileRegisterActivity;

public class BackClickListener3 implements View.OnClickListener {
    final MobileRegisterActivity activity;

    public BackClickListener3(MobileRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBack(v);
    }
}
