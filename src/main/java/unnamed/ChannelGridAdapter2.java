/*
 * Feeds the channel grid: position 0 is a fixed header, and the rest are the notice channels from
 * NoticeSyncManager, reloaded whenever that manager reports a change. Each item cell gets a delete
 * button wired to one shared ChannelItemClickListener3, which reads the item and the cell from
 * tags that getView sets on the button. The selected channel is tracked by id, and a temporary id
 * takes its place after the selected channel is removed.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;

import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;

public class ChannelGridAdapter2 extends ChannelBaseAdapter<Channel2> implements
		NoticeChangeListener {
	public static int TYPE_HEADER = 0;
	public static int TYPE_ITEM = 1;
	private LayoutInflater inflater = null;
	ChannelChangeListener listener = null;
	DynamicGridView gridView = null;
	boolean nightMode = false;
	String selectedId = null;
	boolean hasTempSelection = false;
	String tempSelectedId = null;
	/**
	 * normalTextColor is the text color of the selected channel and selectedTextColor that of
	 * every other channel; see updateItemState.
	 */
	private int normalTextColor = -1;
	private int selectedTextColor = -1;
	/**
	 * INVISIBLE hides delete buttons and lets read indicators update; other values, set through
	 * setDeleteVisibility, apply to the buttons and leave the indicators as they are.
	 */
	private int deleteVisibility = View.INVISIBLE;
	private final View.OnClickListener itemClickListener = new ChannelItemClickListener3(
			this);
	Context context;

	public ChannelGridAdapter2(DynamicGridView gridView, int textViewResourceId) {
		super(gridView.getContext(), textViewResourceId);
		this.inflater = LayoutInflater.from(gridView.getContext());
		this.gridView = gridView;
		nightMode = HipuApplication.getInstance().nightMode;
		context = this.gridView.getContext();
		normalTextColor = this.gridView.getResources().getColor(
				R.color.top_navi_text_grey);
		nightMode = HipuApplication.getInstance().nightMode;
		if (nightMode) {
			selectedTextColor = this.gridView.getResources().getColor(
					R.color.top_navi_text_day);
		} else {
			selectedTextColor = this.gridView.getResources().getColor(
					R.color.top_navi_text_night);
		}
		// Registers for notice changes; unregisterListener must be called to drop the
		// registration.
		NoticeSyncManager.getInstance().addListener(this);
	}

	public void setSelectedId(String currentSelectedId) {
		selectedId = currentSelectedId;
	}

	public String getCurrentSelectedId() {
		// The temporary id, set by ChannelRemoveTask when the selected channel is removed, wins
		// until the selected channel is added or inserted again.
		return hasTempSelection ? tempSelectedId : selectedId;
	}

	/**
	 * Only item cells, whose root id is grid_item_root, are restyled; the header returns early.
	 * The text color changes only when the title isn't showing normalTextColor, so the selected
	 * channel keeps its color while others switch between the highlight and plain color of the
	 * current mode.
	 */
	public void updateItemBackground(View view, boolean highlight) {
		Resources resource = this.gridView.getResources();
		ViewHolder2 holder = (ViewHolder2) view.getTag();
		if (view.getId() != R.id.grid_item_root) {
			return;
		}
		if (nightMode) {
			if (highlight) {
				holder.title.setBackgroundResource(R.drawable.channel_pressed);
			} else {
				holder.title.setBackgroundResource(R.drawable.channel_circle);
			}
		} else {
			if (highlight) {
				holder.title
						.setBackgroundResource(R.drawable.channel_pressed_bg);
			} else {
				holder.title.setBackgroundResource(R.drawable.channel_circle_bg);
			}
		}
		if (holder.title.getTextColors().getDefaultColor() != normalTextColor) {
			if (nightMode) {
				if (highlight) {
					holder.title.setTextColor(resource.getColor(
							R.color.channel_selected_color_fg_night));
				} else {
					holder.title.setTextColor(resource
							.getColor(R.color.top_navi_text_day));
				}
			} else {
				if (highlight) {
					holder.title.setTextColor(resource.getColor(
							R.color.channel_selected_color_fg_day));
				} else {
					holder.title.setTextColor(resource
							.getColor(R.color.top_navi_text_night));
				}
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two view types, with the header alone in its type at position 0, keep recycled header
		// and item views from being swapped, so a convertView always has the layout its position
		// needs.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return (position < 1) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		View v = null;
		if (convertView == null) {
			if (position < 1) {
				if (nightMode) {
					v = inflater.inflate(R.layout.channel_gridview_header_night, parent,
							false);
				} else {
					v = inflater.inflate(R.layout.channel_gridview_header, parent,
							false);
				}
				holder = new ViewHolder2();
			} else {
				if (nightMode) {
					v = inflater.inflate(R.layout.channel_gridview_item_night,
							parent, false);
				} else {
					v = inflater.inflate(R.layout.channel_gridview_item, parent,
							false);
				}
				holder = new ViewHolder2();
				holder.deleteButton = v.findViewById(R.id.channel_delete);
				holder.deleteButton.setOnClickListener(itemClickListener);
				holder.indicator = v.findViewById(R.id.channel_readed);
			}
			holder.title = (TextView) v.findViewById(R.id.grid_item_title);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder2) v.getTag();
		}
		Channel2 item = getItem(position);

		if (item != null) {
			int len = item.name.length();
			// Longer names get a smaller font: groups above five characters and other channels
			// above six drop from 14sp to 12sp, so a seven-letter channel name shows at 12sp while
			// a five-letter group name stays at 14sp.
			int size = 14;
			if ((item instanceof ChannelGroup && len > 5)
					|| (!(item instanceof ChannelGroup) && len > 6)) {
				size = 12;
			}
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			holder.title.setText(item.name);
		}
		if (item instanceof ChannelGroup) {
			if (nightMode) {
				holder.title.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.channel_group_icon_night, 0, 0, 0);
			} else {
				holder.title.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.channel_group_icon, 0, 0, 0);
			}
		} else {
			holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		boolean hasRead = HipuApplication.getInstance().containsHistory(
				item.id);
		// The read indicator shows for channels in the application history and is only updated
		// while delete buttons are hidden.
		int visibility = hasRead ? View.VISIBLE : View.GONE;
		if (holder.indicator != null
				&& deleteVisibility == View.INVISIBLE) {
			holder.indicator.setVisibility(visibility);
		}
		if (holder.deleteButton != null) {
			holder.deleteButton.setVisibility(deleteVisibility);
			// The button carries the item under the grid_item_title key and a false default tag
			// that ChannelItemClickListener3 uses as its in-progress flag; all of these are reset
			// on each bind because cells are recycled.
			holder.deleteButton.setTag(R.id.grid_item_title, item);
			// tag key holding the grid item view
			holder.deleteButton.setTag(2131230880, v);
			holder.deleteButton.setTag(false);
			holder.itemRoot = v;

		}
		updateItemState(item, holder, v);
		return v;
	}

	/**
	 * selectedId must be set before binding, since it is dereferenced here. Item cells get a
	 * highlighted background while the grid is in edit mode.
	 */
	private void updateItemState(Channel2 item, ViewHolder2 holder, View v) {
		if (selectedId.equals(item.id)) {
			// SELECTED
			holder.title.setTextColor(normalTextColor);
			if (item instanceof ChannelGroup) {
				holder.title.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.channel_group_selected_icon, 0, 0, 0);
			}
		} else {
			holder.title.setTextColor(selectedTextColor);
		}
		if (v.getId() == R.id.grid_item_root) {
			boolean currentSelected = gridView.isEditMode();
			updateItemBackground(v, currentSelected);
		}

	}

	public void setDeleteVisibility(int deleteVisibility) {
		this.deleteVisibility = deleteVisibility;
	}

	public void setChannelChangeListener(ChannelChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onNoticesChanged() {
		loadChannels();
	}

	/**
	 * Rebuilds the list: clear, the header with id "-999" through addItem, then the notice list,
	 * whose sort keys are first renumbered from 0 in list order.
	 */
	public void loadChannels() {
		// fixed header item comes first
		clear();
		Channel2 header = new Channel2();
		header.id = "-999";
		header.name = HipuApplication.getInstance().getString(
				R.string.more_topic);
		addItem(header);
		// notice
		List<Channel2> list = NoticeSyncManager.getInstance().getNoticeList();
		ChannelEditor.assignOrderIndices(list);
		setItems(list);
		notifyDataSetChanged();
	}

	@Override
	public void addItem(Channel2 item) {
		if (item.id.equals(selectedId)) {
			hasTempSelection = false;
		}
		super.addItem(item);
	}

	@Override
	public void insertItem(int position, Channel2 item) {
		if (item.id.equals(selectedId)) {
			hasTempSelection = false;
		}
		super.insertItem(position, item);

	}
	public void insertItems(int position, ArrayList<Channel2> news) {
		appendItems(news);
		getItemList().addAll(position, news);
		notifyDataSetChanged();

	}

	public void unregisterListener() {
		NoticeSyncManager.getInstance().removeListener(this);
	}

	public ArrayList<Channel2> getItems() {
		// Returns the adapter's own list, so changes made to it change the adapter.
		return this.items;
	}




}
