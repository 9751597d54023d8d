/*
 * Records the indicator's measured size in the header's targetWidth and targetHeight just before
 * the first draw. It removes itself first, so it runs once, and returns true so the draw goes
 * ahead.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

class HeaderImageMeasureListener implements ViewTreeObserver.OnPreDrawListener {

	final ExploreCardHeaderPagerAdapter adapter;
	final ImageView image;

	HeaderImageMeasureListener(ExploreCardHeaderPagerAdapter adapter,ImageView indicator) {
		this.adapter = adapter;
		this.image = indicator;
	}

	@Override
	public boolean onPreDraw() {
		image.getViewTreeObserver()
				.removeOnPreDrawListener(this);
		
		adapter.header.targetWidth = image
				.getMeasuredWidth();
		adapter.header.targetHeight = image
				.getMeasuredHeight();

		return true;
	}

}
