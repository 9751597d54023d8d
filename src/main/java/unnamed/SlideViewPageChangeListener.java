/*
 * Follows the slide pager. On each selection it updates the activity's indicator text and its
 * current and start indexes, stores the index before the current one in the session, and, when the
 * pager uses a data adapter, records which picture was opened.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.wellatro.kepu.ui.content.SlideViewActivity;

public class SlideViewPageChangeListener implements ViewPager.OnPageChangeListener {
	final SlideViewActivity activity;
	
	public SlideViewPageChangeListener(SlideViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int page, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int page) {
		activity.pageIndicator.setText(String.format("%d/%d", page + 1, activity.pageCount));
		activity.currentIndex = page;
		activity.startIndex = page;
		UserSession.getInstance().firstIndex = activity.currentIndex - 1;
		
		if (SlideViewActivity.getPagerAdapter(activity) instanceof SlideViewDataAdapter) {
			SlideViewDataAdapter adapter = (SlideViewDataAdapter) SlideViewActivity.getPagerAdapter(activity);
			// Tracking covers positions from 1 up to the adapter's count minus one.
			if (activity.startIndex > 0 && activity.startIndex < adapter.getCount()) {
				ActionTracker.trackPicClick(activity, adapter.getItem(activity.startIndex));
			}
		}
	}
}
