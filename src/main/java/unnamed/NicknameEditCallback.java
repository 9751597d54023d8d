package unnamed;

import android.view.View;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.settings.NicknameEditActivity;

public class NicknameEditCallback implements TaskListener {
    final NicknameEditActivity activity;

    public NicknameEditCallback(NicknameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildFinished(final Task task) {
    }

    @Override
    public void onTaskFinished(final Task task) {
        // Saving state and progress bar are reset before the result is examined, so the screen is
        // usable again on every outcome.
        NicknameEditActivity.setSaving(activity, false);
        NicknameEditActivity.getProgressBar(activity).setVisibility(View.GONE);

        final SetNicknameRequest com = (SetNicknameRequest) task;
        // Both the task result and the server response must succeed; response code 36 shows the
        // invalid-nickname toast, and any other failure falls through to the generic failed toast.
        if (com.getResult().isSuccess()) {
            if (com.getResponse().isSuccess()) {
                ToastUtil.showToastRes(R.string.setting_saved, true);
                // Cached user info is updated only when present, and saveToPrefs persists the new
                // nickname.
                if (NicknameEditActivity.getUserInfo(activity) != null) {
                    NicknameEditActivity.getUserInfo(activity).nickname = NicknameEditActivity.getNewNickname(activity);
                    NicknameEditActivity.getUserInfo(activity).saveToPrefs();
                }
                activity.onBackPressed();

                return;

            } else if (com.getResponse().getCode() == 36) {
                ToastUtil.showToastRes(R.string.invalid_nickname, false);
                return;
            }
        }

        ToastUtil.showToastRes(R.string.setting_failed, false);
    }

    @Override
    public void onCancel() {
        // A cancelled save only clears the saving flag.
        NicknameEditActivity.setSaving(activity, false);
    }
}
