/*
 * Reads the activity's channelList directly and asks the activity for each tab's look and
 * subscription state, so a change to the list shows only after notifyDataSetChanged. All tabs
 * share the activity's tabClickListener, which finds its channel through the tab's tag.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.search.CategoryChannelListActivity;

/**
 * The channels of the selected category: the name, and a tab that shows and toggles the
 * subscription.
 */
public class ChannelAdapter extends BaseAdapter {
    final CategoryChannelListActivity activity;

    public ChannelAdapter(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never asked for a position of a missing list.
        return activity.channelList == null ? 0 : activity.channelList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row still carries the previous channel's text, style and tag, so everything
        // is bound again below.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.category_channel_item, parent, false);
        }
        Channel2 channel = (Channel2) getItem(position);
        TextView name = (TextView) view.findViewById(R.id.channel_name);
        name.setText(channel.name);
        TextView tab = (TextView) view.findViewById(R.id.subscribe_tab);
        activity.applyTabStyle(tab, activity.isSubscribed(channel));
        tab.setTag(channel);
        tab.setOnClickListener(activity.tabClickListener);
        return view;
    }
}
