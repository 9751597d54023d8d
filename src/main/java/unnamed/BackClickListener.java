/*
 * Forwards a click on its view to the login activity's onBackPressed, so the view acts like the
 * system Back key.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.guide.NormalLoginActivity;

public class BackClickListener implements View.OnClickListener {
    final NormalLoginActivity activity;

    public BackClickListener(NormalLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
