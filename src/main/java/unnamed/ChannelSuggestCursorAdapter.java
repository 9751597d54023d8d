/*
 * Suggestion dropdown adapter for city channels: typed text goes through a filter provider that
 * queries the city database, and each cursor row is read as a value pair and styled. Matched
 * entries get a short 35dp row with no divider and a small indent. Other entries get a 40dp row
 * with a divider and a larger indent, plus a color that shows whether the user already has a
 * similar local channel.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;

public class ChannelSuggestCursorAdapter extends CursorAdapter {
    public ChannelSuggestCursorAdapter(Context context, Cursor c) {
        // Passing false turns off auto-requery; new cursors arrive through filtering instead.
        super(context, c, false);
        this.setFilterQueryProvider(new SuggestFilterQueryProvider(this));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Night mode is read only when a view is created, so recycled views keep the layout they
        // were inflated with.
        if (HipuApplication.getInstance().nightMode)
            return inflater.inflate(R.layout.auto_complete_tip_night, parent, false);
        else
            return inflater.inflate(R.layout.auto_complete_tip, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ValuePair cityPair = CityDatabase.readCity(cursor);
        // A row that cannot be read as a city is left as is, still showing whatever the recycled
        // view held before.
        if (cityPair != null) {
            View bottomDiverder = view.findViewById(R.id.bottom_diverder);
            TextView textView = (TextView) view.findViewById(R.id.suggest_text);
            float desity = HipuApplication.getInstance().getDisplayMetrics().density;
            if (cityPair.isMatched()){
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Density turns dp into pixels; for example, 35 at density 2.0 gives a 70 px row.
                params.height = (int) (35 * desity);
                view.setLayoutParams(params);
                bottomDiverder.setVisibility(View.GONE);
                textView.setText(cityPair.value);
                if (HipuApplication.getInstance().nightMode)
                    textView.setTextColor(context.getResources().getColor(R.color.active_text_color_night));
                else
                    textView.setTextColor(context.getResources().getColor(R.color.active_text_color_day));

                textView.setPadding((int) (5*desity), 0, 0, 0);
            }else{
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (int) (40 * desity);
                view.setLayoutParams(params);
                bottomDiverder.setVisibility(View.VISIBLE);
                textView.setText(cityPair.value);
                // A temporary local channel with this name is built only to ask whether the
                // current user data holds a similar one. If it does the text gets the active
                // color, and if not the disabled color.
                Channel2 channel = new Channel2();
                channel.name = cityPair.value;
                channel.type = "local";
                if (UserSession.getInstance().getCurrentUserData().containsSimilar(channel)){
                    if (HipuApplication.getInstance().nightMode)
                        textView.setTextColor(context.getResources().getColor(R.color.active_text_color_night));
                    else
                        textView.setTextColor(context.getResources().getColor(R.color.active_text_color_day));
                }else{
                    if (HipuApplication.getInstance().nightMode)
                        textView.setTextColor(context.getResources().getColor(R.color.disabled_text_color_night));
                    else
                        textView.setTextColor(context.getResources().getColor(R.color.disabled_text_color_day));
                }
                textView.setPadding((int) (17 * desity), 0, 0, 0);
           }
        }
    }
}
