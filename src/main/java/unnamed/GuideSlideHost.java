/*
 * Forwards ViewPager page selections to the guide slide activity through its static moveToPage;
 * scroll and scroll-state callbacks are ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.wellatro.kepu.ui.guide.UserGuideSlideActivity;

/**
 * Page change listener of the guide slides: the selected page is handed to the activity.
 */
public class GuideSlideHost implements ViewPager.OnPageChangeListener {
	final UserGuideSlideActivity activity;

	public GuideSlideHost(UserGuideSlideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int page) {
		// The activity is passed in explicitly because moveToPage is static, and the page is the
		// ViewPager's zero-based position.
		UserGuideSlideActivity.moveToPage(activity, page);
	}
}
