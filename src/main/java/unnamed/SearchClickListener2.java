/*
 * Opens channel search for the current channel, passing as a prefilled hint only the part of its
 * stored hint after the first colon.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.search.SearchChannelActivity;

class SearchClickListener2 implements View.OnClickListener {
	final NaviChannelFragment fragment;

	SearchClickListener2(NaviChannelFragment paramNaviChannelFragment) {
		this.fragment = paramNaviChannelFragment;
	}

	@Override
	public void onClick(View view) {
		String hint = this.fragment.pagerAdapter.getSearchHint(this.fragment.getCurrentChannelId());
		int index = hint != null ? hint.indexOf(":") : -1;
		// Example: "Search: weather " becomes "weather"; a hint without a colon, or one ending in
		// a colon, passes null.
		if (index >= 0 && index < hint.length() - 1) {
			hint = hint.substring(index + 1).trim();
		} else {
			hint = null;
		}
		SearchChannelActivity.launch(this.fragment.getActivity(), null, this.fragment.getCurrentChannelId(), hint);
		ActionTracker.trackActionWithKeyValue(this.fragment.getActivity(), "triggleSearch", "from", "newsListTop");
	}
}
