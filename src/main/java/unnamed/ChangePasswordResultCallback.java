/*
 * Handles the server reply to a password change: logs the outcome with its error number, then, if
 * the fragment is still attached, re-enables its inputs and either reports success to the host or
 * shows a toast.
 */
package unnamed;

import com.wellatro.kepu.R;

class ChangePasswordResultCallback implements ResultListener {
    final ChangePasswordClickListener clickListener;

    ChangePasswordResultCallback(ChangePasswordClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(int error) {
        ActionTracker.trackSimpleAction(String.format("Mobile_ResetPassword_change_Success_%d", error));
        // The callback equals EMPTY_CALLBACK once the fragment's onDetach has run, so the views
        // are left alone.
        if (clickListener.fragment.callback != PasswordChangeFragment.EMPTY_CALLBACK) {
            PasswordChangeFragment.accessSetInputsEnabled(clickListener.fragment, true);
            // A success reply can still carry a nonzero code; for example 223 goes to
            // showChangeError, which shows the incorrect-code toast.
            if (error == 0) {
                ToastUtil.showToastText(clickListener.fragment.getString(R.string.change_success), false);
                clickListener.fragment.callback.onResult(true, clickListener.fragment.mobile);
            } else {
                clickListener.fragment.showChangeError(error);
            }
        }
    }

    @Override
    public void onFailure(int error) {
        // Failures use the network mapping in showFailure: 3 shows the disconnected message,
        // anything else the general network error.
        ActionTracker.trackSimpleAction(String.format("Mobile_ResetPassword_change_Failed_%d", error));
        if (clickListener.fragment.callback != PasswordChangeFragment.EMPTY_CALLBACK) {
            PasswordChangeFragment.accessSetInputsEnabled(clickListener.fragment, true);
            clickListener.fragment.showFailure(error);
        }
    }
}
