/*
 * Pages through images given by URL. Each page is a new SlideViewItem that loads one URL, and the
 * page count comes from the activity's pageCount rather than from the URL list.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.wellatro.kepu.ui.content.SlideViewActivity;
import com.wellatro.kepu.ui.content.SlideViewItem;

public class SlideViewUrlAdapter extends PagerAdapter {
	final SlideViewActivity activity;
	
	public SlideViewUrlAdapter(SlideViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createItemView(container, position);
	}

	@Override
	public int getCount() {
		return activity.pageCount;
	}
	
	public View createItemView(ViewGroup parent, int position) {
		String url = null;
		// Falls back to the activity's single url when there is no list or the list is too short;
		// with two URLs, position 2 loads activity.url.
		if (activity.imageUrls != null && activity.imageUrls.size() > position) {
			url = activity.imageUrls.get(position);
		} else {
			url = activity.url;
		}
		
		SlideViewItem view = new SlideViewItem(parent.getContext());
		view.getImageView().setOnClickListener(activity);
		parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		view.setImageUrl(url);
		view.setTag(position);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Cancels the page's pending image load before removing it from the pager.
		SlideViewItem view = (SlideViewItem)object;
		view.cancelLoading();
		container.removeView(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
}
