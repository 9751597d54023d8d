/*
 * Re-evaluates the activity's send button after each edit of the message text, enabling or
 * disabling it through the activity's own methods.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.wellatro.kepu.ui.settings.FeedbackMessageActivity;

/**
 * The send button is enabled while there is text other than blanks or a picked screenshot.
 */
public class FeedbackTextWatcher implements TextWatcher {
    final FeedbackMessageActivity activity;

    public FeedbackTextWatcher(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // trim makes text of only spaces count as empty. The screenshot is read only here, so
        // picking or removing one does not change the button until the text changes.
        if (!TextUtils.isEmpty(s.toString().trim()) || activity.screenshot != null) {
            activity.enableSendButton();
        } else {
            activity.disableSendButton();
        }
    }
}
