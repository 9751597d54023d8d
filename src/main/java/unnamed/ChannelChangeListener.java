/*
 * Callback for a channel removed from the grid, given its position before removal.
 */
package unnamed;

public interface ChannelChangeListener {
	public void onItemRemoved(Channel2 item, int position);
}
