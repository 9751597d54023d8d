/*
 * Opens channel search from the explore header's search button and records that search was
 * triggered from the explore screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.kepu.ui.search.SearchChannelActivity;

class ExploreSearchClickListener implements View.OnClickListener {
	final ExploreFragment fragment;
	ExploreSearchClickListener(ExploreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), SearchChannelActivity.class);
		fragment.startActivity(intent);
		ActionTracker.trackActionWithKeyValue(fragment.getActivity(), "triggleSearch", "from", "exploreV3");
	}
}
