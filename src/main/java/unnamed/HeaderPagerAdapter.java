/*
 * Builds the header carousel pages from the header's items, inflating one day or night page per
 * item with an image, prefix, title and tip. Each page is tagged with its item and gets the
 * header's shared click listener, which reads the tag to decide where the tap leads.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;
import com.wellatro.kepu.ui.explore.card.ExploreCardHeader;
import com.wellatro.kepu.ui.widgets.VerticalTextView;

public class HeaderPagerAdapter extends PagerAdapter {
	final ExploreCardHeader header;
	public HeaderPagerAdapter(ExploreCardHeader header) {
		this.header = header;
	}
	
	@Override
	public int getCount() {
		// A null item list counts as zero pages.
		return header.items == null ? 0 : header.items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page view is itself the key returned by instantiateItem, so a view matches only its
		// own object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup contianer, int position) {
		View view = null;
		if (position >= getCount()) {
			return null;
		}
		
		LayoutInflater inflater = LayoutInflater.from(contianer.getContext());
		if (HipuApplication.getInstance().nightMode) {
			view = inflater.inflate(R.layout.explore_card_header_item_night, contianer, false);
		} else {
			view = inflater.inflate(R.layout.explore_card_header_item, contianer, false);
		}
		
		YdNetworkImageView imageView = (YdNetworkImageView) view.findViewById(R.id.image);
		TextView preFixTextView = (TextView) view.findViewById(R.id.prefix);
		TextView titleTextView = (TextView) view.findViewById(R.id.title);
		VerticalTextView tipTextView = (VerticalTextView)view.findViewById(R.id.tip);
		
		ExploreCardHeaderItem item = header.items.get(position);
		if (item != null) {
			// The prefix and tip views collapse when their text is empty, so each page shows only
			// the parts its item has.
			if (TextUtils.isEmpty(item.prefix)) {
				preFixTextView.setVisibility(View.GONE);
			} else {
				preFixTextView.setVisibility(View.VISIBLE);
				preFixTextView.setText(item.prefix);
			}
			
			titleTextView.setText(item.title);
			// HeaderItemClickListener reads this tag; a null item leaves the page untagged, and
			// its taps do nothing.
			view.setTag(item);
			
			imageView.setImageUrl(item.image, 0, false);

			if (TextUtils.isEmpty(item.tip)) {
				tipTextView.setVisibility(View.GONE);
			} else {
				tipTextView.setText(item.tip);
				tipTextView.setVisibility(View.VISIBLE);
			}
		}

		try {
			contianer.addView(view, position);
		} catch (Exception e) {
			return null;
		}

		view.setOnClickListener(header.clickListener);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
