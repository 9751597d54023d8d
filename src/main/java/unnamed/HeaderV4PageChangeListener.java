/*
 * Keeps the V4 header's page indicator on the page the pager has just selected; scroll events are
 * ignored, and nothing happens when there is no indicator.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.wellatro.kepu.ui.explore.card.ExploreCardHeaderV4;

public class HeaderV4PageChangeListener implements ViewPager.OnPageChangeListener {
	final ExploreCardHeaderV4 header;
	
	public HeaderV4PageChangeListener(ExploreCardHeaderV4 header) {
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
