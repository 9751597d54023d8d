/*
 * Backs an adapter view of channels followed by one trailing entry for more channels. setChannels
 * replaces the rows and appends moreItem, whose tag is the localized edit label. getItemViewType
 * compares each row's tag with that label to choose type 1 for the entry and 0 for channels.
 * Channel rows reuse an inflated layout with its delete control hidden; the entry is a TextView
 * built in code with a plus icon.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;

import java.util.ArrayList;
import java.util.List;

public class MoreChannelAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<Channel2> items;
	/**
	 * One trailing entry reused by every setChannels call; it is tagged with its own name so
	 * getItemViewType can recognise it.
	 */
	private Channel2 moreItem;
	public MoreChannelAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		items = new ArrayList<Channel2>();
		moreItem = new Channel2();
		moreItem.name = context.getString(R.string.channel_group_edit);
		moreItem.tag = moreItem.name;
	}

	/**
	 * Until this is first called the adapter has no rows, not even the trailing entry. It does not
	 * call notifyDataSetChanged itself.
	 */
	public void setChannels(List<Channel2> channels) {
		items.clear();
		items.addAll(channels);
		items.add(moreItem);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	public Channel2 getChannel(int position) {
		return items.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getChannel(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		Channel2 channel = getChannel(position);
		// Any channel whose tag equals the edit label is drawn as the trailing entry, not just
		// moreItem.
		return this.context.getString(R.string.channel_group_edit).equals(channel.tag) ? 1 : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Channel2 channel = getChannel(position);
		int viewType = getItemViewType(position);
		if (viewType == 0) {
			if (convertView == null) {
				if (HipuApplication.getInstance().nightMode) {
					convertView = inflater
							.inflate(R.layout.subchannel_item_night, parent, false);
				} else {
					convertView = inflater.inflate(R.layout.subchannel_item, parent, false);
				}
			}
			// Hidden on every bind, so channel rows shown here never offer removal.
			convertView.findViewById(R.id.del).setVisibility(View.GONE);
			TextView textView = (TextView) convertView.findViewById(R.id.text);
			textView.setText(channel.name);
			// Names longer than 6 characters use 12 sp. For example, a 7-character name gets 12 sp
			// and a 6-character name gets 14 sp.
			if (channel.name.length() > 6) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			} else {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			}
		} else if (viewType == 1) {
			TextView textView;
			final float density = HipuApplication.getInstance().getDisplayMetrics().density;
			if (convertView == null) {
				textView = new TextView(inflater.getContext());
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
				layoutParams.height = (int) (30.0f * density);
				textView.setLayoutParams(layoutParams);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				textView.setTextColor(inflater.getContext().getResources().getColor(R.color.ch_channel_edit_color));
				// The first of the two leading spaces is covered by the plus drawable through the
				// ImageSpan on range 0 to 1, and the second separates it from the text.
				String txt = "  " + inflater.getContext().getString(R.string.more_channels);
				Spannable spannable = new SpannableString(txt);
				ImageSpan span = new ImageSpan(parent.getContext(), R.drawable.plus, ImageSpan.ALIGN_BASELINE);
				spannable.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(spannable);
			} else {
				textView = (TextView)convertView;
			}
			// At position 0, as when setChannels got an empty list, the entry is left-aligned with
			// 15 dp padding; otherwise it is centered. Both are reset on every bind so a recycled
			// view fits its position.
			if (position == 0) {
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setPadding((int)(15 * density), 0, 0, (int)(2 * density));
			} else {
				textView.setGravity(Gravity.CENTER);
				textView.setPadding(0, 0, 0, (int)(2 * density));
			}
			convertView = textView;
		}
		return convertView;
	}
}
