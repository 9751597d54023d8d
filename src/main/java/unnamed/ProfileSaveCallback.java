package unnamed;

import com.wellatro.kepu.ui.settings.ProfilePageActivity;

public class ProfileSaveCallback implements TaskListener {
    final ProfilePageActivity activity;

    public ProfileSaveCallback(ProfilePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildFinished(final Task task) {

    }

    @Override
    public void onTaskFinished(final Task task) {
        final UploadProfileRequest request = (UploadProfileRequest) task;
        if (request.getResponse().isSuccess()) {
            // The session's account receives the request's profileUrl and is written to prefs so
            // it persists.
            final User session = UserSession.getInstance()
                    .getAccount();
            session.profileUrl = request.profileUrl;
            session.saveToPrefs();
        } else {
            // Failure toast given by raw resource id.
            ToastUtil.showToastRes(2131296286, false);
        }
    }

    @Override
    public void onCancel() {

    }

}
