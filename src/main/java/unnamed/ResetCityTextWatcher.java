package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.wellatro.kepu.ui.settings.ResetCityActivity;

public class ResetCityTextWatcher implements TextWatcher {
    final ResetCityActivity activity;

    public ResetCityTextWatcher(ResetCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start,
                                  final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start,
                              final int before, final int count) {
        // Each change re-filters the adapter with the current text and passes the activity's
        // filter listener, which refreshes the list when filtering ends. This call does not check
        // the adapter for null, so the adapter must exist before text changes.
        ResetCityActivity.getAdapter(activity).getFilter().filter(s, ResetCityActivity.getFilterListener(activity));
        // Non-empty text shows the clear button and empty text hides it; for example, deleting the
        // last character hides it.
        if (s.length() > 0) {
            ResetCityActivity.getClearButton(activity).setVisibility(View.VISIBLE);
        } else {
            ResetCityActivity.getClearButton(activity).setVisibility(View.GONE);
        }
    }
}
