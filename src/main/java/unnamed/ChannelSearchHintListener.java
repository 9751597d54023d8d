/*
 * A single callback taking the hint as a plain string.
 */
package unnamed;

/**
 * Receives the search hint that a channel's news list brings with it.
 */
public interface ChannelSearchHintListener {
	void onSearchHint(String hint);
}
