package unnamed;

import android.widget.Filter;

import com.wellatro.kepu.ui.settings.ResetCityActivity;

public class ResetCityFilterListener implements Filter.FilterListener {
    final ResetCityActivity activity;

    public ResetCityFilterListener(ResetCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterComplete(final int count) {
        // Nothing happens while the activity has no adapter yet.
        if (ResetCityActivity.getAdapter(activity) != null) {
            ResetCityActivity.getAdapter(activity).notifyDataSetChanged();
        }
    }
}
