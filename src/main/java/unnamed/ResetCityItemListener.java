package unnamed;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.wellatro.kepu.ui.settings.ResetCityActivity;

public class ResetCityItemListener implements AdapterView.OnItemClickListener {
    final ResetCityActivity activity;

    public ResetCityItemListener(ResetCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        if (ResetCityActivity.getAdapter(activity) != null) {
            // The row is read into a ValuePair. It is skipped when null, when its value is null,
            // or when the value equals its expected field.
            final ValuePair item = CityDatabase
                    .readCity((Cursor) ResetCityActivity.getAdapter(activity).getItem(position));
            if (item != null && item.value != null
                    && !item.value.equals(item.expected)) {
                // A local channel named after the city is built only to check for a similar
                // channel in the user data; the city is applied only when none exists.
                final Channel2 channel2 = new Channel2();
                channel2.name = item.value;
                channel2.type = "local";
                if (!UserSession.getInstance().getCurrentUserData()
                        .containsSimilar(channel2)) {
                    ResetCityActivity.applyCity(activity, item);
                }
            }
        }
    }
}
