/*
 * Turns the outcome of a NormalLoginActivity login into the activity's result. On success with a
 * current login, it compares the session's userId with originalAccount. A different id resets all
 * user data and returns RESULT_OK with AccountChanged=true, and the same id returns plain
 * RESULT_OK. It then shares, syncs and finishes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.guide.NormalLoginActivity;

public class NormalLoginListener implements LoginResultCallback {
    final NormalLoginActivity activity;

    public NormalLoginListener(NormalLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result) {
        if (activity.currentLogin != null && result == 0) {
            User account = UserSession.getInstance().getAccount();
            if (activity.originalAccount.userId != account.userId) {
                User.resetAll();
                Intent intent = new Intent();
                intent.putExtra("AccountChanged", true);
                activity.setResult(Activity.RESULT_OK, intent);
            } else {
                activity.setResult(Activity.RESULT_OK);
            }
            activity.shareLoginToWeibo();
            DataSyncHelper.startSync();
            activity.finish();
        } else {
            // A failure keeps the activity open with RESULT_CANCELED. The toast is skipped only
            // for result -2.
            activity.progressBar.setVisibility(View.GONE);
            if (result != -2) {
                ToastUtil.showToastRes(R.string.auth_canceled, false);
            }
            activity.setResult(Activity.RESULT_CANCELED);
        }
    }
}
