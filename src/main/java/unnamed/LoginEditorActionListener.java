/*
 * Editor action listener that starts a login attempt on the activity when the action id matches
 * the fixed id or is IME_NULL.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.wellatro.kepu.ui.settings.LoginActivity;

public class LoginEditorActionListener implements TextView.OnEditorActionListener {
    public LoginEditorActionListener (LoginActivity activity) {
        this.activity = activity;
    }

    final LoginActivity activity;

    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Returning true consumes the action; any other id returns false, so the text view's
        // default handling goes on.
        if (id == 2131231160 || id == EditorInfo.IME_NULL) {
            activity.attemptLogin();
            return true;
        }
        return false;
    }

}
