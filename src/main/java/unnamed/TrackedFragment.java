/*
 * Reports a page start when the fragment resumes and a page stop when it stops, under pageName.
 */
package unnamed;

import android.support.v4.app.Fragment;

/**
 * 记录fragment的page start/stop事件。
 */
public class TrackedFragment extends Fragment {
	/**
	 * Subclasses should set this before onResume; otherwise both events are reported under
	 * "undefined".
	 */
	protected String pageName = "undefined";

	@Override
	public void onResume() {
		super.onResume();
		Stats.onPageStart(pageName);
	}

	@Override
	public void onStop() {
		super.onStop();
		Stats.onPageStop(pageName);
	}

}
