/*
 * Abstract base holding a string key set once by subclass constructors.
 */
package unnamed;

public abstract class IdentifiedItem {

	private String key = "-1";

	protected IdentifiedItem(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
