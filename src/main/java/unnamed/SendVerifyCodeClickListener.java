package unnamed;

import android.content.ContentValues;
import android.view.View;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;

//直接发
class SendVerifyCodeClickListener implements View.OnClickListener {

    final PasswordChangeFragment parent;

    SendVerifyCodeClickListener(PasswordChangeFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        // The button stays disabled with the sending text until the callback's outcome.
        parent.resendButton.setEnabled(false);
        parent.resendButton.setEnabled(false);
        parent.resendButton.setText(parent.getString(R.string.sending));
        ActionTracker.trackActionWithSource(HipuApplication
                        .getInstance(),
                "sendVerifyCode",
                PasswordChangeFragment.TAG);

        // This map is shared with the callback, which adds the result fields before tracking.
        final ContentValues values = new ContentValues();
        AccountApi.requestSmsCode(parent.mobile, new VerifyCodeCallback(SendVerifyCodeClickListener.this, values));
    }
}
