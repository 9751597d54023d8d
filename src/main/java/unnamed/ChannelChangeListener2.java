/*
 * Callback the pager adapter fires after it stores a new search hint for a channel.
 */
package unnamed;

public interface ChannelChangeListener2 {
	void onSearchHintChanged();
}
