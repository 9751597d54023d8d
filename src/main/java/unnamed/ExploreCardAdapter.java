/*
 * Fills the explore ListView from the fragment's cards list. Each card's type picks the row kind,
 * and the fragment builds each row, except the plain channel-section header, which this adapter
 * inflates itself without binding any data.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellatro.kepu.R;

class ExploreCardAdapter extends BaseAdapter {
	final ExploreFragment fragment;
	
	ExploreCardAdapter(ExploreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return fragment.cards.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The ordinal is a valid view type because getViewTypeCount returns the number of enum
		// constants, so types run from 0 to 4 and a recycled row is only handed back for the same
		// card type.
		return fragment.cards.get(position).type.ordinal();
	}

	@Override
	public int getViewTypeCount() {
		return ExploreCardType.values().length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		// Positions past the end of the list and UNKNOWN cards both give a null view.
		if (position >= fragment.cards.size()) {
			return null;
		}
		
		ExploreCardItem item = fragment.cards.get(position);
		if (item.type == ExploreCardType.HEADER) {
			view = fragment.getHeaderView(item, convertView, parent);
		} else if (item.type == ExploreCardType.RANK) {
			view = fragment.getRankView(item, convertView, parent);
		} else if (item.type == ExploreCardType.XCHANNEL_HEADER) {
			view = convertView;
			if (view == null) {
				if (fragment.nightMode) {
					view = fragment.inflater.inflate(R.layout.explore_card_xchannel_header_night, parent, false);
				} else {
					view = fragment.inflater.inflate(R.layout.explore_card_xchannel_header, parent, false);
				}
			}
		} else if (item.type == ExploreCardType.XCHANNEL) {
			view = fragment.getXChannelView(item, convertView, parent);
		}
		
		return view;
	}
}
