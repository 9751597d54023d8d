/*
 * Keeps the header's page indicator on the page the pager has just selected; scroll events are
 * ignored, and nothing happens when the header has no indicator.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.wellatro.kepu.ui.explore.card.ExploreCardHeader;

public class HeaderPageChangeListener implements ViewPager.OnPageChangeListener {
	final ExploreCardHeader header;

	public HeaderPageChangeListener(ExploreCardHeader header) {
		this.header = header;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int page) {
		if (header.indicator != null) {
			header.indicator.setCurrentIndex(page);
		}
	}
}
