/*
 * Callback fired by the pager adapter after it rebuilds its channel list, before the pager is
 * notified.
 */
package unnamed;

public interface ChannelRefreshListener {
	void onChannelsRefreshed();
}
