/*
 * Adapter for the list of suggested channels. Channels arrive in batches through addChannels, and
 * extras are parked with setPendingChannels. Each removeChannel pulls one pending channel in, so
 * the visible list stays filled. addedChannels keeps every channel ever added in a batch.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;

import java.util.ArrayList;
import java.util.LinkedList;

public class ChannelListAdapter extends BaseAdapter {

	/**
	 * Read once at construction, so a later night-mode switch does not reach this adapter.
	 */
	private boolean nightMode;
	private ArrayList<Channel2> channels;
	/**
	 * Null until setPendingChannels is called; the list given there is stored by reference and
	 * consumed from its front.
	 */
	private LinkedList<Channel2> pendingChannels;
	private LayoutInflater inflater;
	/**
	 * Only addChannels appends here; insertChannel, removeChannel and clear leave it unchanged.
	 */
	private ArrayList<Channel2> addedChannels;

	public ChannelListAdapter(Context context) {

		this.nightMode = HipuApplication.getInstance().nightMode;
		this.inflater = LayoutInflater.from(context);
		this.channels = new ArrayList<Channel2>();
		this.pendingChannels = null;
		this.addedChannels = new ArrayList<Channel2>();
	}

	@Override
	public int getCount() {
		return this.channels.size();
	}

	@Override
	public Object getItem(int position) {
		return this.channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder2 holder = null;
		View view = null;
		if (convertView == null) {
			if (this.nightMode) {
				view = this.inflater.inflate(
						2130903145, parent, false);
			} else {
				view = this.inflater.inflate(2130903144,
						parent, false);
			}
			holder = new ViewHolder2();
			holder.title = (TextView) view.findViewById(R.id.tag_item_title);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder2) view.getTag();
		}

		final Channel2 channel = (Channel2) getItem(position);
		// A null entry leaves the recycled row's previous title in place.
		if (channel != null) {
			holder.title.setText(channel.name);
		}

		return view;
	}

	public void insertChannel(int index, Channel2 channel) {

		this.channels.add(index, channel);
	}

	public void addChannels(LinkedList<Channel2> channels) {

		this.channels.addAll(channels);
		this.addedChannels.addAll(channels);
	}

	/**
	 * Removes and returns the channel at index. If pending channels remain, the first one is
	 * appended at the end and the list redrawn. For example, 15 shown and 20 pending become 15
	 * shown and 19 pending.
	 */
	public Channel2 removeChannel(int index) {

		Channel2 channel = this.channels.remove(index);
		if (this.pendingChannels != null && this.pendingChannels.size() > 0) {
			this.channels.add(this.pendingChannels.remove());
			notifyDataSetChanged();
		}
		return channel;
	}

	public void clear() {

		// Clears only the visible list; pending and added channels are kept.
		this.channels.clear();
	}

	public void setPendingChannels(LinkedList<Channel2> channels) {

		this.pendingChannels = channels;
	}

	public ArrayList<Channel2> getAddedChannels() {
		return this.addedChannels;
	}
}
