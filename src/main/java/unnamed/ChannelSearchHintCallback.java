/*
 * Stores a search hint reported by one page under that page's channel id in the adapter's
 * preferences, then tells the adapter's change listener.
 */
package unnamed;

import android.text.TextUtils;

class ChannelSearchHintCallback implements ChannelSearchHintListener {
	final ChannelPagerAdapter adapter;
	final BaseFragment page;

	ChannelSearchHintCallback(ChannelPagerAdapter adapter, BaseFragment page) {
		this.adapter = adapter;
		this.page = page;
	}

	@Override
	public void onSearchHint(String hint) {
		String channelId = this.page.getChannelId();
		// A null or empty hint or channel id is dropped, so this path never clears a stored hint;
		// commit writes synchronously before the listener runs.
		if (!TextUtils.isEmpty(hint) && !TextUtils.isEmpty(channelId)) {
			this.adapter.hintPrefs.edit().putString(channelId, hint).commit();
			if (this.adapter.changeListener != null) {
				this.adapter.changeListener.onSearchHintChanged();
			}
		}
	}
}
