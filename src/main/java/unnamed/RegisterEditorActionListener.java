package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.settings.RegisterActivity;

public class RegisterEditorActionListener implements TextView.OnEditorActionListener {
    final RegisterActivity activity;

    public RegisterEditorActionListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId,
                                  final KeyEvent event) {
        // Either matching action id starts validateAndRegister and returns true to consume the
        // event; any other id returns false, leaving default handling in place.
        switch (actionId) {
            case R.id.confirm_password_input:
            case EditorInfo.IME_ACTION_UNSPECIFIED:
                activity.validateAndRegister();
                return true;
            default:
                return false;
        }
    }
}
