/*
 * Binds the search activity's recentWords list to result rows. Each row shows a Channel2's name,
 * an icon chosen by its type and an optional count. Each row also carries its item as its tag so
 * the activity's shared itemClickListener can open it. The list belongs to the activity and is
 * refilled by SearchChannelResultCallback; this adapter only reads it, apart from writing each
 * item's mode.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.search.SearchChannelActivity;

public class SearchChannelListAdapter extends BaseAdapter {
    final SearchChannelActivity activity;

    public SearchChannelListAdapter(SearchChannelActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.recentWords.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.recentWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Only new rows are inflated. The day or night layout is chosen at inflation, so a
        // recycled row keeps the layout it was created with.
        if (convertView == null) {
            if (HipuApplication.getInstance().nightMode) {
                itemView = inflater.inflate(R.layout.search_result_item_night, parent, false);
            } else {
                itemView = inflater.inflate(R.layout.search_result_item, parent, false);
            }
        }

        TextView channelNameText = (TextView) itemView.findViewById(R.id.channelName);
        TextView sourceNameText = (TextView) itemView.findViewById(R.id.sourceName);
        Channel2 item = (Channel2) getItem(position);
        if (item != null) {
            // Writes the row position into the item so the click handler can report it as "pos".
            item.mode = position;
            ImageView iconView = (ImageView) itemView.findViewById(R.id.typeIcon);
            // Only the types "source" and "media" get an icon. Any other or null type hides it, so
            // a recycled row does not keep an earlier icon.
            if (item.type != null && item.type.equals("source")) {
                iconView.setImageResource(R.drawable.categorychannel);
                iconView.setVisibility(View.VISIBLE);
            } else if (item.type != null && item.type.equals("media")) {
                iconView.setImageResource(R.drawable.medialogo);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
            channelNameText.setText(item.name);

            // Null-checked because findViewById returns null when the inflated layout has no view
            // with that id.
            if (sourceNameText != null) {
                sourceNameText.setText(item.bookCount);
            }
            itemView.setTag(item);
            itemView.setOnClickListener(activity.itemClickListener);
        }

        return itemView;
    }

}
