package unnamed;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.settings.RegisterActivity;

public class RegisterResponseCallback implements TaskListener {
    final RegisterActivity activity;

    public RegisterResponseCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildFinished(final Task task) {
    }

    @Override
    public void onTaskFinished(final Task task) {
        // The button and loading state are reset before branching, so every outcome leaves the
        // form usable again.
        RegisterActivity.accessRegisterButton(activity).setEnabled(true);
        RegisterActivity.accessSetLoading(activity, false);

        switch (task.getResult().getCode()) {
            case 0:
                // An UpdateInfoRequest whose response code is 30 moves on to registering the new
                // user.
                if (task instanceof UpdateInfoRequest
                        && ((UpdateInfoRequest) task).getResponse().getCode() == 30) {
                    RegisterActivity.accessRegisterNewUser(activity);
                } else {
                    // Otherwise the task must be a LoginTask; the registration is tracked, then a
                    // successful response goes to accessRegisterSuccess and a failed one goes to
                    // accessRegisterError.
                    final LoginTask loginTask = (LoginTask) task;
                    final int code = loginTask.getResponse().getCode();

                    ActionTracker.trackActionWithSource(activity, "regist",
                            "settings");
                    if (loginTask.getResponse().isSuccess()) {
                        RegisterActivity.accessRegisterSuccess(activity, loginTask);
                    } else {
                        RegisterActivity.accessRegisterError(activity, loginTask.getResponse());
                    }
                }
                break;

            // Result code 3 shows the network-unavailable toast, and every other code except 0
            // shows service-unavailable.
            case 3:
                ToastUtil.showToastRes(R.string.network_unavailable_try_later, false);
                return;

            default:
                ToastUtil.showToastRes(R.string.service_unavailable_try_later, false);
        }
    }

    @Override
    public void onCancel() {
    }
}
