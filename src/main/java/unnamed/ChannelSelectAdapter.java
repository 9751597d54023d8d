/*
 * Backs a list for choosing the channels of one group. The constructor copies the user's plain
 * channels as unselected rows and the group's sub-channels as selected rows, puts an edit header
 * first, then starts a recommend request. Its callback, onChannelsLoaded, appends channels the
 * user lacks under a second header. toggleSelection and addSelection keep selectedItems and
 * addedItems in step with each row's selected flag, and the count methods read those lists back.
 * Header rows carry the tag "fake" and use their own view type.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChannelSelectAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Rows in display order: optional edit header, the plain channels, the group's selected
	 * sub-channels, then any loaded rows with their header.
	 */
	private List<Channel2> items;
	/**
	 * Channels currently chosen for the group; it starts as the copied sub-channels, which are
	 * also rows in items.
	 */
	private List<Channel2> selectedItems;
	/**
	 * Rows appended by the last successful load, header included; null until then.
	 */
	private List<Channel2> loadedItems;

	/**
	 * Only channels added through addSelection, so getAddedCount ignores the group's starting
	 * sub-channels.
	 */
	private List<Channel2> addedItems = new ArrayList<Channel2>();
	@Override
	public Object getItem(int position) {
		return getChannel(position);
	}

	public ChannelSelectAdapter(Context context, String group) {
		inflater = LayoutInflater.from(context);

		LinkedList<Channel2> channels = UserSession.getInstance().getCurrentUserData().getChannels();
		items = new ArrayList<Channel2>(channels.size());
		selectedItems = new ArrayList<Channel2>();
		// Group-like entries (ChannelGroup, picture and url_channel) never become rows themselves;
		// only the entry whose id equals group contributes, and only through its sub-channels.
		for (Channel2 c : channels) {
			if (c instanceof ChannelGroup || "picture".equals(c.type) 
					|| "url_channel".equals(c.type)) {
				if (c.id.equals(group)) {
					List<Channel2> subs = ((ChannelGroup)c).channels;
					if (subs != null) {
						for (Channel2 sub : subs) {
							// A new object per row, so flipping selected here leaves the session's
							// stored channels untouched.
							Channel2 item = new Channel2();
							item.id = sub.id;
							item.name = sub.name;
							item.type = sub.type;
							item.selected = true;

							selectedItems.add(item);
						}
						
					}
				}
			} else {
				Channel2 item = new Channel2();
				item.id = c.id;
				item.name = c.name;
				item.type = c.type;
				item.selected = false;
				items.add(item);
			}
		}
		// The same objects sit in both lists, so toggling one of these rows updates the row and
		// selectedItems together.
		if (!selectedItems.isEmpty()) {
			items.addAll(selectedItems);
		}
		// The edit header is added at position 0 only when some row exists; with no rows the list
		// stays empty until a load adds its own header.
		if (!items.isEmpty()) {
			Channel2 item = new Channel2();
			item.tag = "fake";
			item.name = context.getString(R.string.channel_page_group_edit);
			this.items.add(0, item);
		}
		
		this.loadChannels(group);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public Channel2 getChannel(int position) {
		return items.get(position);
	}

	/**
	 * Header rows are ignored. For a listed row, the selected flag and membership in selectedItems
	 * flip together; a channel that is not a row but was chosen through addSelection is removed
	 * from both selection lists instead.
	 */
	public void toggleSelection(Channel2 channel) {
		if ("fake".equals(channel.tag)) {
			return;
		}
		if (items.contains(channel)) {
			if (channel.selected) {
				selectedItems.remove(channel);
			} else {
				selectedItems.add(channel);
			}
			channel.selected = !channel.selected;
		} else if (selectedItems.contains(channel)) {
			selectedItems.remove(channel);
			addedItems.remove(channel);
		}
	}

	/**
	 * Duplicates are skipped, so adding the same channel twice neither repeats it nor raises
	 * getAddedCount.
	 */
	public void addSelection(Channel2 channel) {
		if (!selectedItems.contains(channel)) {
			selectedItems.add(channel);
			addedItems.add(channel);
		}
	}
	
	public int getAddedCount() {
		return addedItems.size();
	}

	/**
	 * Returns the adapter's own list, so callers see later selections and their changes reach the
	 * adapter.
	 */
	public List<Channel2> getSelectedItems() {
		return selectedItems;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Type 0 is a channel row and type 1 a "fake" header; getView builds and recycles each type
	 * separately.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		Channel2 channel = getChannel(position);
		return "fake".equals(channel.tag) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		Channel2 channel = getChannel(position);

		if (type == 0) {
			// The night or day layout is chosen only when inflating; a recycled view keeps the
			// layout it was built with.
			if (convertView == null) {
				if (HipuApplication.getInstance().nightMode) {
					convertView = inflater.inflate(R.layout.channel_night, parent, false);
				} else {
					convertView = inflater.inflate(R.layout.channel, parent, false);
				}
			}

			TextView name = (TextView) convertView.findViewById(R.id.title);
			ImageView selected = (ImageView) convertView.findViewById(R.id.checked);

			name.setText(channel.name);
			if (channel.selected) {
				selected.setImageResource(R.drawable.selected);
			} else {
				selected.setImageResource(R.drawable.unselected);
			}
		} else if (type == 1) {
			TextView textView;
			// Headers are TextViews built in code: 33 dp tall with 20 dp left padding, scaled by
			// density, so at density 2.0 the row is 66 px with 40 px padding.
			if (convertView == null) {
				textView = new TextView(inflater.getContext());
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 0);
				final float density = HipuApplication.getInstance().getDisplayMetrics().density;
				layoutParams.height = (int) (33.0f * density);
				textView.setLayoutParams(layoutParams);
				int leftPadding = (int) (20.0f * density);
				textView.setPadding(leftPadding, 0, 0, 0);
				if (HipuApplication.getInstance().nightMode) {
					textView.setBackgroundResource(R.color.ch_list_item_selector_night);
					textView.setTextColor(inflater.getContext().getResources().getColor(R.color.ch_ral_st_title_color_night));
				} else {
					textView.setBackgroundResource(R.color.ch_list_item_selector);
					textView.setTextColor(inflater.getContext().getResources().getColor(R.color.ch_ral_st_title_color));
				}
				textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
			} else {
				textView = (TextView) convertView;
			}
			textView.setText(channel.name);
			convertView = textView;
		}
		
		return convertView;
	}

	/**
	 * Asks for the group's recommended channels with count 100; the reply reaches onChannelsLoaded
	 * through ChannelLoadCallback.
	 */
	private void loadChannels(final String group) {
		TaskListener callback = new ChannelLoadCallback(this);
		RecommendChannelRequest request = new RecommendChannelRequest(callback, 0, "group", group);
		request.setCount(100);
		request.tryStart();
	}

	/**
	 * Acts only when both the task result and the server response succeed. Channels the user
	 * already has a similar one of are dropped, and the rest are unselected and appended after a
	 * "more collection" header. If every channel is dropped, nothing is appended and loadedItems
	 * keeps its previous value.
	 */
	void onChannelsLoaded(RecommendChannelRequest request) {
		if (request.getResult().isSuccess() && request.getResponse().isSuccess()) {

			List<Channel2> channels = request.getChannels();
			if (channels != null && !channels.isEmpty()) {
				List<Channel2> filterChannels = new ArrayList<Channel2>();
				ChannelList cl = UserSession.getInstance().getCurrentUserData();
				for (Channel2 c : channels) {
					if (!cl.containsSimilar(c)) {
						c.selected = false;
						filterChannels.add(c);
					}
				}
				if (!filterChannels.isEmpty()) {
					Channel2 more = new Channel2();
					more.tag = "fake";
					more.name = inflater.getContext().getString(
							R.string.channel_page_more_collection);
					filterChannels.add(0, more);
					items.addAll(filterChannels);
					notifyDataSetChanged();

					// Kept so getCheckedCount counts selections among loaded rows only.
					this.loadedItems = filterChannels;
				}
			}
		}
	}

	/**
	 * Returns 0 before any successful load.
	 */
	public int getCheckedCount() {
		int count = 0;
		if (loadedItems != null) {
			for (Channel2 c : loadedItems) {
				if (c.selected) {
					count += 1;
				}
			}
		}
		return count;
	}

	/**
	 * Counts selected channels for which the user's stored channel list already holds a similar
	 * one.
	 */
	public int getCachedCount() {
		ChannelList cl = UserSession.getInstance().getCurrentUserData();
		int count = 0;
		for (Channel2 c : selectedItems) {
			if (cl.containsSimilar(c)) {
				count += 1;
			}
		}
		return count;
	}
}
