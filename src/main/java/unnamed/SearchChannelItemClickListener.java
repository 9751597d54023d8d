/*
 * Handles taps on search result rows: each row's Channel2 tag is reported together with the typed
 * keyword, saved to history and opened.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.search.SearchChannelActivity;

public class SearchChannelItemClickListener implements View.OnClickListener {
    final SearchChannelActivity activity;

    public SearchChannelItemClickListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            final Channel2 item = (Channel2) v.getTag();
            // A tap does nothing when the name is empty or equals the string shown when no channel
            // matches.
            if (TextUtils.isEmpty(item.name) || item.name.equals(activity.getString(R.string.no_such_type_channel))) {
            } else {
                final ContentValues values = new ContentValues();
                final String userKeyword = activity.searchInput.getText().toString();
                // A result without an id is logged with the typed keyword as its channel name;
                // otherwise the id, name and keyword are logged separately.
                if (TextUtils.isEmpty(item.id)) {
                    values.put("channelname", userKeyword);
                } else {
                    values.put("channelid", item.id);
                    values.put("channelname", item.name);
                    values.put("word", userKeyword);
                }
                // mode holds the row position set by SearchChannelListAdapter.getView, so a tap on
                // the third row reports pos "2".
                values.put("pos", "" + item.mode);
                ActionTracker.trackActionWithValues(activity, "clickChannel", "searchChannelView", values);

                activity.saveHistory(item.name);
                activity.openChannel(item);
            }
        }
    }
}
