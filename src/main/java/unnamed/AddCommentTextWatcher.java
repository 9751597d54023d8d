/*
 * Passes every finished edit of the comment text to the activity, which recomputes the hint; the
 * other two callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellatro.kepu.ui.content.AddCommentActivity;

/**
 * Keeps the remaining-length hint of the comment editor up to date while the user types.
 */
public class AddCommentTextWatcher implements TextWatcher {
    final AddCommentActivity activity;

    public AddCommentTextWatcher(AddCommentActivity activity) {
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
        // This runs after the change is applied, so s holds the full new text, including deletions
        // and pastes.
        activity.updateRemainingCount(s);
    }
}
