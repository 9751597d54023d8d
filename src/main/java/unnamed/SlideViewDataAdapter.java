/*
 * Pages through pictures from a paged news list, one SlideViewItem per item, and asks the list for
 * its next page as the user nears the end. The adapter registers as the list's listener and copies
 * the list; each load-state change recopies it, updates the activity's page count, indicator text
 * and progress bar, and refreshes the pager. The loading flag allows only one next-page request at
 * a time.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.wellatro.kepu.ui.content.SlideViewActivity;
import com.wellatro.kepu.ui.content.SlideViewItem;

import java.util.LinkedList;

public class SlideViewDataAdapter extends PagerAdapter implements NewsListListener {
	final SlideViewActivity activity;
	
	private BaseNewsList dataSource = null;
	private LinkedList<NewsItem2> items = new LinkedList<NewsItem2>();
	private boolean loading = false;
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createItemView(container, position);
	}

	public SlideViewDataAdapter(SlideViewActivity activity, BaseNewsList source) {
		this.activity = activity;
		this.dataSource = source;
		dataSource.addListener(this);
		items.addAll(this.dataSource.getNewsList());
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	public NewsItem2 getItem(int index) {
		return items.get(index);
	}
	
	public View createItemView(ViewGroup parent, int position) {
		NewsItem2 item = null;
		// Reading the item and deciding whether to load share a lock with the reload in
		// onLoadStateChanged, so the list is not swapped in the middle of a read.
		synchronized(items) {
			item = items.get(position);
			
			if (!loading && !dataSource.isNoMoreRecords()) {
				// Loads the next page once the opened page is within four of the end; with 20
				// items, position 16 triggers it (16 + 4 = 20) but position 15 does not.
				if (position + 4 >= items.size()) {
					dataSource.loadNextPage();
					loading = true;
					activity.progressBar.setVisibility(View.VISIBLE);
				}				
			}
		}

		SlideViewItem view = new SlideViewItem(parent.getContext());
		view.enableLowRes();
		view.getImageView().setOnClickListener(activity);
		
		parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);		
		// Only picture cards get an image and a position tag; other items give an empty page.
		if (item.cardDetail instanceof PictureCard) {
			PictureCard pic = (PictureCard) item.cardDetail;
			if (!TextUtils.isEmpty(pic.image)) {
				view.setImageUrl(pic.image);
			}
			view.setTag(position);
		}
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		SlideViewItem view = (SlideViewItem)object;
		view.cancelLoading();
		container.removeView(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void onLoadStateChanged(int state, boolean hasNext, int length) {
		synchronized (items) {
			items.clear();
			items.addAll(dataSource.getNewsList());
			activity.pageCount = items.size();
			// At currentIndex 0 with 12 items, the indicator reads "1/12".
			activity.pageIndicator.setText(String.format("%d/%d", activity.currentIndex + 1, activity.pageCount));
			loading = false;
			activity.progressBar.setVisibility(View.GONE);
		}
		
		this.notifyDataSetChanged();
	}	
}
