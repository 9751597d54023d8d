/*
 * Backs the group-edit list. It shows the group's channels first, then one fixed add row, then
 * every non-group channel of the current user. A tap moves a channel between the two parts. Moves
 * change group.channels in place, while a copy of the starting list lets commitChanges tell
 * whether anything changed. ChannelGroupEditItemClickListener calls moveChannel and then
 * notifyDataSetChanged.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.ui.navibar.ChannelGroupEditActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

public class ChannelGroupEditAdapter extends BaseAdapter {

    final ChannelGroupEditActivity activity;

	/**
	 * Shared with the caller; moveChannel mutates its channels list directly.
	 */
	private ChannelGroup group;
	/**
	 * Snapshot of the group's channels taken at construction and not changed afterwards, so it is
	 * the baseline for commitChanges.
	 */
	private ArrayList<Channel2> selectedChannels;
	/**
	 * Channels offered for adding; a LinkedList so moved-out channels can be pushed to the front.
	 */
	private LinkedList<Channel2> otherChannels;
	private LayoutInflater inflater;
	/**
	 * Sentinel for the add row; getChannel returns it and getView tells it apart by identity.
	 */
	private Channel2 addItem = new Channel2();

	public ChannelGroupEditAdapter(ChannelGroupEditActivity activity, Context context, ChannelGroup group) {

		this.activity = activity;

		this.inflater = LayoutInflater.from(context);
		this.group = group;
		if (this.group == null) {
			throw new IllegalArgumentException(
					"ChannelGroup cannot be null.");
		}
		// A null list is replaced by an empty one on the shared group, so later size() calls need
		// no null checks.
		if (this.group.channels == null) {
			this.group.channels = new ArrayList<Channel2>();
		}
		this.selectedChannels = new ArrayList<Channel2>(
				this.group.channels.size());
		this.selectedChannels.addAll(this.group.channels);

		ChannelList ud = UserSession.getInstance().getCurrentUserData();
		LinkedList<Channel2> origChannels = ud.getChannels();
		this.otherChannels = new LinkedList<Channel2>();
		// Only entries that are not ChannelGroup instances are offered.
		for (Channel2 ch : origChannels) {
			if (!(ch instanceof ChannelGroup)) {
				this.otherChannels.add(ch);
			}
		}
	}

	/**
	 * Returns true when the group differs from its starting state. With equal sizes it compares
	 * the two as sets. For example, start {A,B} and now {A,C} leave {B} in the difference, so
	 * chnCount is 1 and the result is true. The same members in another order give an empty
	 * difference and false. Differing sizes return true without tracking, and nameChanged only
	 * goes into the tracked values.
	 */
	public boolean commitChanges(boolean nameChanged) {

		boolean commited = true;

		// check if any changes to make
		if (this.group.channels.size() == this.selectedChannels.size()) {
			HashSet<Channel2> diff = new HashSet<Channel2>();
			diff.addAll(this.group.channels);
			diff.removeAll(this.selectedChannels);
			ContentValues values = new ContentValues();
			values.put("nameChanged", nameChanged ? "1" : "0");
			values.put("chnCount", String.valueOf(diff.size()));
			ActionTracker.trackActionWithValues(this.activity.getBaseContext(), "editGroup",
					"editGroup", values);
			// an empty difference means no changes at all
			commited = diff.size() > 0;
		}
		// else definitely changed

		return commited;
	}

	@Override
	public int getCount() {
		// Group channels plus other channels plus the one add row; for example, 3 and 5 give 9.
		return this.group.channels.size() + this.otherChannels.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return getChannel(position);
	}

	/**
	 * Maps a position to the three sections. With 3 group channels, positions 0-2 are the group
	 * and 3 is the add row. Position 5 reads otherChannels index 5 - 1 - 3 = 1.
	 */
	public Channel2 getChannel(int position) {
		Channel2 ret = null;
		if (position < this.group.channels.size()) {
			ret = this.group.channels.get(position);
		} else if (position == this.group.channels.size()) {
			ret = this.addItem;
		} else {
			ret = this.otherChannels.get(position - 1
					- this.group.channels.size());
		}
		return ret;
	}

	/**
	 * Uses the same position layout as getChannel. A group channel moves to the front of
	 * otherChannels, any other channel is appended to the group's end, and the add row does
	 * nothing. With 3 group channels, position 1 moves group index 1 out and position 6 moves
	 * other index 2 in. The caller must refresh the view.
	 */
	public void moveChannel(int position) {

		ChannelGroupEditActivity.dismissKeyboard(this.activity);

		ArrayList<Channel2> currentChannels = this.group.channels;
		if (position < currentChannels.size()) {
			Channel2 ch = currentChannels.remove(position);
			this.otherChannels.add(0, ch);
		} else if (position == currentChannels.size()) {
			// ignore
		} else {
			Channel2 ch = this.otherChannels.remove(position - 1
					- currentChannels.size());
			currentChannels.add(currentChannels.size(), ch);
		}
	}

	public ChannelGroup getGroup() {
		return this.group;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, so the list recycles add-row views only for the add row and channel rows only
		// for channels.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		int ret = 0;
		if (position == this.group.channels.size()) {
			ret = 1;
		}
		return ret;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		ChannelGroupEditViewHolder holder;
		Channel2 channel = getChannel(position);
		if (convertView == null) {
			// The add row is returned at once without a holder, as it shows no channel data.
			if (channel == this.addItem) {
				if (ChannelGroupEditActivity.isNightMode(this.activity)) {
					return this.inflater.inflate(
							2130903139,
							parent, false);
				} else {
					return this.inflater.inflate(
							2130903138, parent,
							false);
				}
			} else {
				if (ChannelGroupEditActivity
						.useNightTheme(this.activity)) {
					view = inflater.inflate(
							2130903140, parent,
							false);
				} else {
					view = inflater.inflate(
							2130903137, parent,
							false);
				}

				// The holder caches the title and icon lookups so a recycled row skips
				// findViewById.
				holder = new ChannelGroupEditViewHolder();
				holder.titleView = (TextView) view
						.findViewById(R.id.channel_name);
				holder.iconView = (ImageView) view
						.findViewById(R.id.channel_icon);
				view.setTag(holder);
			}
		} else {
			view = convertView;
			holder = (ChannelGroupEditViewHolder) view.getTag();
		}
		if (channel != this.addItem) {
			// The icon is chosen again on every bind because a recycled row may now show a channel
			// from the other section.
			if (position < this.group.channels.size()) {
				holder.iconView
						.setImageResource(2130837764);
			} else {
				holder.iconView
						.setImageResource(2130837763);
			}
			holder.titleView.setText(channel.name);
		}

		return view;
	}
}
