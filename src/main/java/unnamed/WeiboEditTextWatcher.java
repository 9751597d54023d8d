/*
 * A text watcher bound to one edit activity. Only afterTextChanged does work: it passes the
 * rounded count to the activity's static refreshCounter.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellatro.kepu.ui.share.WeiboEditActivity;

/**
 * Counts the typed comment in double-byte units, as the editor's limit is counted, rounding up.
 */
public class WeiboEditTextWatcher implements TextWatcher {
    final WeiboEditActivity activity;

    public WeiboEditTextWatcher(WeiboEditActivity activity) {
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
        // Example: a getByteLength of 5 gives (5+1)/2 = 3, and 4 gives 2, so odd lengths round up.
        WeiboEditActivity.refreshCounter(activity, (ByteLengthUtils.getByteLength(s) + 1) / 2);
    }
}
