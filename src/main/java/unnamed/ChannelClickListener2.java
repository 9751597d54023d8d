/*
 * A single callback carrying the tapped tab's position rather than its channel.
 */
package unnamed;

/**
 * Told which channel tab was tapped.
 */
public interface ChannelClickListener2 {
	void onTabClicked(int position);
}
