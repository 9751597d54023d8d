/*
 * Keeps only the key, and getKey is its one accessor.
 */
package unnamed;

/**
 * Event about a channel, posted on the event bus: the channel's id as key, and its name.
 */
public class BaseItem {

	private String key;

	public BaseItem(String key, String name) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
