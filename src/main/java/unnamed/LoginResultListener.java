/*
 * Task listener for LoginActivity. When a task finishes, it hides the loading state and, for a
 * password reset request, toasts success or failure.
 */
package unnamed;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.settings.LoginActivity;

public class LoginResultListener implements TaskListener {
    public LoginResultListener(LoginActivity activity) {
        this.activity = activity;
    }

    final LoginActivity activity;

    @Override
    public void onCancel() {

    }

    @Override
    public void onChildFinished(Task child) {
    }

    @Override
    public void onTaskFinished(Task task) {
        activity.showLoading(false);
        if (task instanceof ResetPasswordRequest) {
            ResetPasswordRequest mRequest = (ResetPasswordRequest) task;
            // Success needs both a successful result and a response code of 0; a successful result
            // with code 5 still shows the failure toast.
            if (mRequest.getResult().isSuccessful() && mRequest.getResponse().getCode() == 0) {
                ToastUtil.showToastRes(R.string.toast_pwd_reset_ok, true);
            } else {
                ToastUtil.showToastRes(R.string.toast_pwd_reset_failed, true);
            }
        }
    }

}
