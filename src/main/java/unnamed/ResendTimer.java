package unnamed;

import com.wellatro.kepu.R;

import android.os.CountDownTimer;

/**
 * Countdown that keeps the resend button disabled. UI updates stop once the fragment is detached,
 * because its resources can't be read then.
 */
class ResendTimer extends CountDownTimer {
    final ResetCodeFragment fragment;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    ResendTimer(ResetCodeFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds are truncated. For example, 59400 ms left shows 59.
        if (fragment.callback != ResetCodeFragment.EMPTY_CALLBACK) {
            fragment.resendButton.setText(fragment.getResources().getString(R.string.resend_text) + " "
                    + Long.toString(millisUntilFinished / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (fragment.callback != ResetCodeFragment.EMPTY_CALLBACK) {
            fragment.resendButton.setText(fragment.getResources().getString(R.string.resend_text));
            fragment.resendButton.setEnabled(true);
        }
    }
}
