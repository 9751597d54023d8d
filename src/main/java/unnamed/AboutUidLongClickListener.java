/*
 * Long-pressing the about screen's version label appends the signed-in account's user ID after "
 * UID:". The check for "UID" in the current text stops repeated presses from appending it twice,
 * and nothing is added while no account is signed in.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.settings.AboutActivity;

public class AboutUidLongClickListener implements View.OnLongClickListener {
    final AboutActivity activity;

    public AboutUidLongClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!activity.versionText.getText().toString().contains("UID")) {
            final User user = UserSession.getInstance().getAccount();
            if (user != null) {
                activity.versionText.setText(activity.versionText.getText() + " UID:" + user.userId);
            }
        }
        return true;
    }
}
