/*
 * Retries loading from the empty hint's refresh button; taps made while a request is running are
 * ignored by requestData.
 */
package unnamed;

import android.view.View;

class ExploreRefreshClickListener implements View.OnClickListener {
	final ExploreFragment fragment;
	ExploreRefreshClickListener(ExploreFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.requestData();
	}
	
}
