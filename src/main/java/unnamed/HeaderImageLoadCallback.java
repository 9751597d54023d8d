/*
 * Completes a header thumbnail download. When Volley reports success, it loads the cached file
 * into the two image views through the header's loadLocalImage.
 */
package unnamed;

import com.android.volley.Response.Listener;

import android.widget.ImageView;

import com.wellatro.kepu.ui.explore.card.ExploreCardHeaderV4;

class HeaderImageLoadCallback implements Listener<Void> {

	final ImageView image;
	/**
	 * The adapter passes its indicator view here.
	 */
	final ImageView thumbnail;
	/**
	 * Holds the local cache file path, not a remote URL.
	 */
	final String imageUrl;
	final ExploreCardHeaderPagerAdapter adapter;

	HeaderImageLoadCallback(ExploreCardHeaderPagerAdapter adapter,ImageView image, ImageView thumbnail,
			String imageFilePath) {
		this.adapter = adapter;
		this.image = image;
		this.thumbnail = thumbnail;
		this.imageUrl = imageFilePath;

	}

	@Override
	public void onResponse(Void result) {

		adapter.header.loadLocalImage(
				image, thumbnail, imageUrl);
	}
}
