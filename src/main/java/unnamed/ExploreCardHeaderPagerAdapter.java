/*
 * Supplies the pages of the explore header pager, one for each entry in the header's items list.
 * instantiateItem inflates a page layout chosen by night mode, fills the prefix and title, and
 * tags the page with its item for the shared click listener. It loads the thumbnail from the cache
 * file when that file exists; otherwise it starts a download, and HeaderImageLoadCallback finishes
 * the load. A pre-draw listener records the indicator's measured size in the header. Each page's
 * view is also its key object.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.explore.card.ExploreCardHeaderV4;
import com.wellatro.kepu.ui.widgets.VerticalTextView;

public class ExploreCardHeaderPagerAdapter extends PagerAdapter {

	final ExploreCardHeaderV4 header;

	public ExploreCardHeaderPagerAdapter(ExploreCardHeaderV4 header) {
		this.header = header;
	}

	@Override
	public int getCount() {
		// A null items list means zero pages.
		return header.items == null ? 0 : header.items.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key, so an identity check is enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A position past the end of the list, such as a stale one after items shrank, returns
		// null without inflating.
		if (position >= getCount()) {
			return null;
		}
		View item = null;
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		// night mode uses its own item layout
		if (HipuApplication.getInstance().nightMode) {
			item = inflater.inflate(2130903220,
					container, false);
		} else {
			item = inflater.inflate(2130903219,
					container, false);
		}
		final ImageView thumb = (ImageView) item
				.findViewById(R.id.channel_thumbnail);
		final ImageView indicator = (ImageView) item.findViewById(R.id.rec);

		// The listener removes itself on its first pre-draw, so targetWidth and targetHeight are
		// captured once per page.
		indicator.getViewTreeObserver().addOnPreDrawListener(
				new HeaderImageMeasureListener(this,indicator));

		TextView prefix = (TextView) item.findViewById(R.id.channel_prefix);
		TextView title = (TextView) item.findViewById(R.id.title);
		VerticalTextView tipText = (VerticalTextView) item
				.findViewById(R.id.tip);
		ExploreCardHeaderItem exploreCardHeaderItem = header.items
				.get(position);
		if (exploreCardHeaderItem != null) {
			// A null or empty prefix hides its view entirely instead of leaving a blank space.
			if (TextUtils.isEmpty(exploreCardHeaderItem.prefix)) {
				prefix.setVisibility(View.GONE);
			} else {
				prefix.setVisibility(View.VISIBLE);
				prefix.setText(exploreCardHeaderItem.prefix);
			}

			title.setText(exploreCardHeaderItem.title);
			item.setTag(exploreCardHeaderItem);

			// The cache path derived from the image URL decides between a direct local load and a
			// download first.
			String imageFilePath = StoragePaths.getCachePath(
					exploreCardHeaderItem.image, 0);
			if (header.fileExists(imageFilePath)) {
				header.loadLocalImage(thumb, indicator, imageFilePath);
			} else {

				new ImageFileRequest(exploreCardHeaderItem.image,
						new HeaderImageLoadCallback(this,thumb, indicator, imageFilePath),
						null, imageFilePath);
			}

		}

		try {
			// addView throws when the index exceeds the child count. The page is then dropped and
			// null is returned, so no click listener is attached.
			container.addView(item, position);
		} catch (Exception e) {
			return null;
		}

		item.setOnClickListener(header.clickListener);

		return item;
	}

}
