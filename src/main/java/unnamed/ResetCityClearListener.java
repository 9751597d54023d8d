package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.settings.ResetCityActivity;

public class ResetCityClearListener implements View.OnClickListener {
    final ResetCityActivity activity;

    public ResetCityClearListener(ResetCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Empties the search field and hides the clear button together.
        ResetCityActivity.getSearchInput(activity).setText(null);
        ResetCityActivity.getClearButton(activity).setVisibility(View.GONE);
    }
}
